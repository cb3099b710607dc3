/*
 * Applies a status-change broadcast to the plugin list. It writes the new status into the plugin
 * the user last tapped and puts that object in place of the entry with the same pid, searching
 * only the current tab's list. It then posts the tab number (2, 1 or 4) as the message code.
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
class PluginStatusReceiver extends BroadcastReceiver {

	final PluginListActivity activity;

	PluginStatusReceiver(PluginListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing status extra counts as 1.
		int status = intent.getIntExtra("status", 1);
		// With no tapped plugin there is nothing to match, so the broadcast is ignored.
		if (activity.pluginFav != null) {
			activity.pluginFav.setStatus(status);

			// Only the list backing the tab shown now (tab 2, 1 or 4) is searched; the other
			// two lists keep their old entry.
			if (activity.currentTab == 2) {
				if (activity.priceItems != null
						&& activity.priceItems.size() >= 1) {

					final int size = activity.priceItems.size();
					for (int i = 0; i < size; i++) {
						if (TextUtils.equals(activity.pluginFav.getPid(),
								((PluginFav) activity.priceItems.get(i)).getPid())) {
							// Removing and then inserting at the same index keeps the order and
							// size: for [A, B, C] with the pid matching B at index 1, the result
							// is [A, B', C]. Returning right away stops at the first match, so
							// only one message is sent.
							activity.priceItems.remove(i);
							activity.priceItems.add(i, activity.pluginFav);
							activity.sendWhat(2);
							return;
						}
					}

				}
			}else
			if (activity.currentTab == 1) {
				if (activity.salesItems != null
						&& activity.salesItems.size() >= 1) {

					final int size = activity.salesItems.size();
					for (int i = 0; i < size; i++) {
						if (TextUtils.equals(activity.pluginFav.getPid(),
								((PluginFav) activity.salesItems.get(i)).getPid())) {
							activity.salesItems.remove(i);
							activity.salesItems.add(i, activity.pluginFav);
							activity.sendWhat(1);
							return;
						}
					}

				}
			}else
			if (activity.currentTab == 4) {
				if (activity.appraiseItems != null
						&& activity.appraiseItems.size() >= 1) {

					final int size = activity.appraiseItems.size();
					for (int i = 0; i < size; i++) {
						if (TextUtils.equals(activity.pluginFav.getPid(),
								((PluginFav) activity.appraiseItems.get(i)).getPid())) {
							activity.appraiseItems.remove(i);
							activity.appraiseItems.add(i, activity.pluginFav);
							activity.sendWhat(4);
							return;
						}
					}

				}
			}

		}
	}
}
