/*
 * On the local closeActivity broadcast, returns the fragment to the favorites tab if the all-types
 * tab is showing and moves the underline back to 0. Unlike MyTabClickListener, it shows no
 * empty-favorites hint.
 */
package com.taltevik.jdmbp.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ToggleReceiver extends BroadcastReceiver {
	final PluginFragment fragment;

	ToggleReceiver(PluginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.fragment.viewState == 1) {
			this.fragment.viewState = 0;
			PluginFragment.moveUnderline(this.fragment, fragment.tabWidth + 3, 0);
			this.fragment.myPluginList
					.setVisibility(View.VISIBLE);
			this.fragment.typeListView.setVisibility(
					View.GONE);
		}
	}
}
