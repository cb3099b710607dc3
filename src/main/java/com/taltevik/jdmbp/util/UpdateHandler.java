/*
 * Handles download messages on the main thread. what 1 copies owner.progress to the bar, and what
 * 2 finishes the hosting activity and starts the install. Other codes are ignored.
 */
package com.taltevik.jdmbp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

	final UpdateDownloader owner;

	UpdateHandler(UpdateDownloader updateDownloader) {
		owner = updateDownloader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			((Activity) owner.context).finish();
			owner.installApk();
			break;
		}
	}
}
