/*
 * Opens the web info screen titled as app details, with the details activity's serviceDetail as
 * the "content" extra.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

/**
 * 详情按钮监听事件
 */

class DetailsInfoClickListener implements View.OnClickListener {

	final PluginDetailsActivity activity;

	DetailsInfoClickListener(PluginDetailsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, PluginInfoWebActivity.class);
		intent.putExtra("title", "应用详情");
		// serviceDetail is read at click time, so it holds whatever the details screen has loaded
		// by then, possibly null.
		intent.putExtra("content", this.activity.serviceDetail);
		this.activity.startActivity(intent);
	}
	
}
