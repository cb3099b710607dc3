/*
 * Cancel button handler: closes the dialog, reports what 11 to callbackHandler, then sets
 * cancelled so the download loop stops after its current chunk.
 */
package com.taltevik.jdmbp.util;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {

	final UpdateDownloader owner;

	UpdateClickListener(UpdateDownloader updateDownloader) {
		owner = updateDownloader;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
		owner.callbackHandler.sendMessage(owner.callbackHandler
				.obtainMessage(11));
		owner.cancelled = true;
	}
}
