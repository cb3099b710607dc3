/*
 * Opens the service-terms screen from the about screen when the terms button is clicked, passing a
 * fixed title extra.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

/**
 * 服务条款按钮点击事件
 */

class AboutTermsClickListener implements View.OnClickListener {

	final AboutUsActivity activity;

	AboutTermsClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, ServiceTermsActivity.class);
		//标题：服务条款
		intent.putExtra("title", "服务条款");
		// SINGLE_TOP reuses the terms screen on a repeated tap when it is already on top, instead
		// of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.activity.startActivity(intent);
	}
	
}
