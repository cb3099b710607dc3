/*
 * Handles the Cancel button of the non-mobile app prompt by doing nothing, so the dialog simply
 * closes.
 */
package com.taltevik.jdmbp.plugin;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final FavActionClickListener parent;

	CancelDialogListener(FavActionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
