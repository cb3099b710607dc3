/*
 * Copies the "status" extra of a received broadcast into the details activity, using 1 when the
 * extra is absent, then refreshes the open button to match.
 */
package com.taltevik.jdmbp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 服务状态广播
 */
class DetailsStatusReceiver extends BroadcastReceiver {
	
	final PluginDetailsActivity activity;

	DetailsStatusReceiver(PluginDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 更改应用状态
		this.activity.status = 
				intent.getIntExtra("status", 1);
		
		// 刷新开通按钮状态
		this.activity.refreshOpenButton();
	}
}
