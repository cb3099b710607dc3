/*
 * Opens the appraisal list screen for the plugin shown on the details screen, passing the plugin
 * object as the "plugin" extra.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;

/**
 * “评价按钮”监听事件
 */

class DetailsAppraiseClickListener implements View.OnClickListener {

	final PluginDetailsActivity activity;

	DetailsAppraiseClickListener(PluginDetailsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View view) {
		// Starting through the activity rather than the application context means no new-task flag
		// is needed.
		Intent intent = new Intent(AppApplication.getContext(), PluginAppraiseActivity.class);
		intent.putExtra("plugin", this.activity.plugin);
		this.activity.startActivity(intent);
	}
	
}
