/*
 * Handles the two local broadcasts the work-platform fragment registers for. On "updateMplugin" it
 * asks the fragment's loader to fetch the user's plugins again. Any other action is treated as a
 * status update for the fragment's current plugin. That plugin then replaces the entry with the
 * same pid in the fragment's plugin list, and the pager pages are rebuilt.
 */
package com.taltevik.jdmbp.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltevik.jdmbp.domain.PluginFav;

class PluginUpdateReceiver extends BroadcastReceiver {

	final WorkPlatformFragment fragment;

	PluginUpdateReceiver(WorkPlatformFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("updateMplugin")) {
			// updateMplugin carries no status: the real ones come from the server again.
			fragment.dataLoader.fetchUserPlugins();
		} else {
			// updatePluginStatus carries the status of the plugin last opened.
			int status = intent.getIntExtra("status", 1);
			// With no opened plugin the status is dropped; a missing extra defaults to 1.
			if (fragment.currentPlugin != null) {
				fragment.currentPlugin.setStatus(status);
				// 用更新后的插件替换列表中同一插件
				if (fragment.plugins != null && fragment.plugins.size() >= 1) {
					int size = fragment.plugins.size();
					for (int i = 0; i < size; i++) {
						String currentPluginId = fragment.currentPlugin
								.getPid();
						String pluginId = ((PluginFav) fragment.plugins.get(i))
								.getPid();
						if (TextUtils.equals(currentPluginId, pluginId)) {
							// Removing and re-inserting at i keeps the list order. The break means
							// only the first entry with a matching pid is replaced.
							fragment.plugins.remove(i);
							fragment.plugins.add(i, fragment.currentPlugin);
							fragment.buildPages();
							break;
						}
					}
				}
			}
		}
	}

}
