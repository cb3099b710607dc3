/*
 * Runs the Runnable carried in obj of each message whose what is 1000 and ignores all other
 * messages.
 */
package com.taltevik.jdmbp.component;

import android.os.Handler;
import android.os.Message;

/**
 * FrameScheduler 的 Handler：运行消息 1000 携带的 Runnable。
 */
class FrameHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
