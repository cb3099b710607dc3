/*
 * Finishes the details activity when its back button is clicked, returning to the previous screen.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

/**
 * 返回按钮（关闭Activity）监听事件
 */

class DetailsCloseListener implements View.OnClickListener {

	final PluginDetailsActivity activity;

	DetailsCloseListener(PluginDetailsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
	
}
