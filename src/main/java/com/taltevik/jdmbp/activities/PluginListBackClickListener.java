/*
 * Back control of the plugin list screen: hides the soft keyboard, then finishes the activity.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class PluginListBackClickListener implements View.OnClickListener{
	
	final PluginListActivity activity;
	
	PluginListBackClickListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		activity.finish();
	}

}
