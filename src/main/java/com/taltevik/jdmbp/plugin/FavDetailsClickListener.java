/*
 * Opens PluginDetailsActivity for a favorite when its row is tapped, passing the fav as the
 * "plugin" extra and recording it as the fragment's selectedFav. Unlike the action button, it
 * ignores the fav's status.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.PluginDetailsActivity;
import com.taltevik.jdmbp.domain.PluginFav;

class FavDetailsClickListener implements View.OnClickListener {
	private final PluginFav fav;
	final PluginExpandableAdapter adapter;

	FavDetailsClickListener(PluginExpandableAdapter adapter, PluginFav fav) {
		this.adapter = adapter;
		this.fav = fav;
	}

	@Override
	public void onClick(View v) {
		this.adapter.fragment.selectedFav = fav;
		AppApplication.splashShown = true;
		Intent intent = new Intent(this.adapter.fragment
				.getActivity(), PluginDetailsActivity.class);
		intent.putExtra("plugin", fav);
		this.adapter.fragment.startActivity(intent);
	}
}
