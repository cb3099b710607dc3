/*
 * Opens the shop's web page when the user avatar is tapped. Until the fragment has received shop
 * info, a tap does nothing. If the shop URL is empty, a toast says the user has not created a shop
 * yet. Otherwise the shop web activity starts with the URL as its intent data.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.WebShopShowActivity;
import com.taltevik.jdmbp.util.CommonUtils;

/**
 * 店铺主页点击
 */
class ShopClickListener implements View.OnClickListener {
	final WorkPlatformFragment fragment;

	ShopClickListener(WorkPlatformFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppApplication.splashShown = true;
		if (fragment.shopInfo != null) {
			Intent intent = new Intent(fragment.getActivity(),
					WebShopShowActivity.class);
			if (TextUtils.isEmpty(fragment.shopInfo.getShopUrl())) {
				CommonUtils.showToast(fragment.getActivity(),"当前用户还未创建店铺！");
			} else {
				intent.setData(Uri.parse(fragment.shopInfo.getShopUrl()));
				fragment.startActivity(intent);
			}
		}
	}

}
