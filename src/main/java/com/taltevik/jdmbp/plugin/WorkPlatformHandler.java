/*
 * Bound to the looper of the thread that builds it, it runs three fragment message codes. Code 1
 * starts the spinner for three replies and begins the first load. Code 3 rounds a bitmap into the
 * avatar. Code 99 toasts the fragment's pending message if it is not empty.
 */
package com.taltevik.jdmbp.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;

class WorkPlatformHandler extends Handler {

	final WorkPlatformFragment fragment;

	WorkPlatformHandler(WorkPlatformFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			fragment.startRefreshAnimation(3);
			fragment.initLoader();
			break;
		case 3:
			// For code 3, msg.obj must be a Bitmap.
			Bitmap bmp = (Bitmap) msg.obj;
			bmp = CommonUtils.toRoundBitmap(bmp);
			fragment.userAvatar.setImageBitmap(bmp);
			break;
		case 99:
			if (!TextUtils.isEmpty(fragment.toastMessage)) {
				CommonUtils.showToast(AppApplication.getContext(),
						fragment.toastMessage);
			}
			break;
		default:
			break;
		}
	}

}
