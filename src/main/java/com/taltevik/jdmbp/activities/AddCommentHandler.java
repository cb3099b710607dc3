/*
 * Turns messages posted to the comment screen's handler into UI actions. Message 2 shows the
 * activity's pending message, if it is not empty, and then closes the screen. Message 99 only
 * shows that message. Any other code, or a null message, does nothing.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;

class AddCommentHandler extends Handler {

	final AddCommentActivity activity;
	
	AddCommentHandler(AddCommentActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg!=null) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				if (!TextUtils.isEmpty(activity.showMessage)) {
					CommonUtils.showToast(AppApplication.getContext(), activity.showMessage);
				}
				activity.finish();
				break;

			case 99:
				if (!TextUtils.isEmpty(activity.showMessage)) {
					CommonUtils.showToast(AppApplication.getContext(), activity.showMessage);
				}
				break;

			}
		}
	}

}
