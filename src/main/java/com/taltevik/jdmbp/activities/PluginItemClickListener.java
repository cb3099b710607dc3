/*
 * Opens the detail screen when a whole list row is tapped, after recording that row's plugin on
 * the activity for later status updates.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.PluginFav;

class PluginItemClickListener implements View.OnClickListener{
	
	
	final PluginListAdapter adapter;
	private final PluginFav fav;
	private final int position;
	
	PluginItemClickListener(PluginListAdapter adapter, PluginFav fav, int position){
		this.adapter=adapter;
		this.fav=fav;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.pluginFav = fav;//点击后记录此plugin
		Intent intent = new Intent(AppApplication.getContext(),
				PluginDetailsActivity.class);
		// Read from the adapter's current list at the saved position at tap time, not from fav.
		// The element must be Parcelable for this cast to succeed.
		intent.putExtra("plugin",(Parcelable) adapter.plugins.get(position));
		adapter.activity.startActivity(intent);
		
	}

}
