/*
 * Main-thread handler for the plugin details screen, switching on message codes posted by its
 * listeners. Code 0 builds or refreshes the period and version grids. Code 3 opens the payment web
 * page. Code 99 shows the pending showMsg text as a toast.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;

/**
 * 消息控制
 */

class DetailsMessageHandler extends Handler {

	final PluginDetailsActivity activity;

	DetailsMessageHandler(PluginDetailsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {

		// Messages that arrive while no plugin is set are dropped entirely, whatever their code.
		if (this.activity.plugin == null) {
			return;
		}
		
		super.handleMessage(msg);
		switch (msg.what) {
			case 0: {
				// 填充天数
				if(this.activity.periodAdapter == null){
					this.activity.periodAdapter = 
							new DetailsPeriodAdapter(this.activity, AppApplication.getContext());
					this.activity.dateGridView.setAdapter(this.activity.periodAdapter);
				}else{
					this.activity.periodAdapter.notifyDataSetChanged();
				}
				
				// 填充版本
				if(this.activity.versionAdapter == null){
					// The version adapter keeps the list object passed here, so a notify shows
					// only changes made inside that same versionList object.
					this.activity.versionAdapter = 
							new DetailsVersionAdapter(this.activity, AppApplication.getContext(), this.activity.versionList);
					this.activity.versionGridView.setAdapter(this.activity.versionAdapter);
				}else {
					this.activity.versionAdapter.notifyDataSetChanged();
				}
				
				break;
			}
			case 3: {
				// 支付专用h5界面
				Intent intent = new Intent(this.activity, PluginInfoWebActivity.class);
				// A price of "0", "免费", "0.0" or "0.00" counts as free and titles the page as an
				// order success; any other value, including null, titles it as order payment.
				if (TextUtils.equals(this.activity.price, "0")
						|| TextUtils.equals(this.activity.price, "免费")
						|| TextUtils.equals(this.activity.price, "0.0")
						|| TextUtils.equals(this.activity.price, "0.00")) {
					intent.putExtra("title", "订购成功");
				} else {
					intent.putExtra("title", "订单支付");
				}
				intent.putExtra("pid", this.activity.plugin.getPid());
				intent.putExtra("link_url", this.activity.payUrl);
				this.activity.startActivity(intent);
				
				break;
			}
			case 99: {
				if (!TextUtils.isEmpty(this.activity.showMsg)) {
					CommonUtils.showToast(AppApplication.getContext(), this.activity.showMsg);
				}
				break;
			}
			default:
				break;
		}
	}

}
