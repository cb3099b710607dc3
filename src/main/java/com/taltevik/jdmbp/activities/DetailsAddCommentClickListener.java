/*
 * Opens the add-comment screen for the plugin shown on the details screen, passing the plugin
 * object as the "plugin" extra.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;

/**
 * “添加评价按钮”监听事件
 */

class DetailsAddCommentClickListener implements View.OnClickListener {

	final PluginDetailsActivity activity;

	DetailsAddCommentClickListener(PluginDetailsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View view) {
		// The intent is built from the application context but started through the activity, so no
		// new-task flag is needed.
		Intent intent = new Intent(AppApplication.getContext(), AddCommentActivity.class);
		intent.putExtra("plugin", this.activity.plugin);
		this.activity.startActivity(intent);
	}
	
}
