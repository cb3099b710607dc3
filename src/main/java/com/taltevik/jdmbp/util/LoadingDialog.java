package com.taltevik.jdmbp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	private static ProgressDialog progressDialog;

	/**
	 * The reference is cleared only when the dialog was showing.
	 */
	public static void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * mContext must be an Activity because of the cast; no dialog is shown while it is finishing.
	 */
	public static void showDialog(Context mContext, String msg) {
		// A dialog still showing is dismissed first, so the one reference always names the dialog on screen.
		dismissDialog();
		if (!((Activity) mContext).isFinishing()) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
}
