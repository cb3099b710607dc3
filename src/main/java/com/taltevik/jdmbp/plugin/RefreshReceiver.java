/*
 * Reloads the bought services through the fragment's favLoader whenever the local updateMplugin
 * broadcast arrives; the intent's contents are ignored.
 */
package com.taltevik.jdmbp.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final PluginFragment fragment;

	RefreshReceiver(PluginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.favLoader.loadBoughtServices();
	}
}
