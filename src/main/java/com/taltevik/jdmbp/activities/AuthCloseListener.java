/*
 * Closes the authorization screen when its close button is clicked by finishing the owning
 * activity.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

/**
 * 关闭按钮监听事件
 */

class AuthCloseListener implements View.OnClickListener {

	final PluginAuthActivity activity;

	AuthCloseListener(PluginAuthActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
	
}
