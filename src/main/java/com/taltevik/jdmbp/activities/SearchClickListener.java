/*
 * Opens the search results screen from the plugin list, passing the current category id, converted
 * to a string, as the extra cid.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;

class SearchClickListener implements View.OnClickListener{
	
	final PluginListActivity activity;
	
	SearchClickListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(AppApplication.getContext(),
				SearchResultActivity.class);
		intent.putExtra("cid", String.valueOf(activity.pluginType.getId()));
		activity.startActivity(intent);
	}

}
