/*
 * Applies a status broadcast to the search results. The last tapped plugin gets the new status and
 * isDefault 1, then replaces the first result with the same pid in place, and message 0 rebinds
 * the list.
 */
package com.taltevik.jdmbp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltevik.jdmbp.domain.PluginFav;

/**
 * 应用状态变更广播接受类
 */
class SearchStatusReceiver extends BroadcastReceiver {

	final SearchResultActivity activity;

	SearchStatusReceiver(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		int status = intent.getIntExtra("status", 1);
		// Nothing changes when there are no results or no tapped plugin; a missing status extra
		// counts as 1.
		if (activity.results == null || activity.results.size() < 1
				|| activity.pluginFav == null) {
			return;
		}
		activity.pluginFav.setIsDefault(1);
		activity.pluginFav.setStatus(status);
		final int size = activity.results.size();
		for (int i = 0; i < size; i++) {
			if (TextUtils.equals(activity.pluginFav.getPid(),
					((PluginFav) activity.results.get(i)).getPid())) {
				activity.results.remove(i);
				activity.results.add(i, activity.pluginFav);
				activity.sendWhat(0);
				return;
			}
		}
	}
}
