package com.taltevik.jdmbp.component;

import android.os.Handler;
import android.os.Message;

public class FrameScheduler {
	/**
	 * Created when the class loads, so it binds to the Looper of the thread that first touches
	 * FrameScheduler.
	 */
	private static final Handler handler = new FrameHandler();

	// Runs the runnable after about one frame (16 ms)
	public static void postFrame(Runnable paramRunnable) {
		Message localMessage = new Message();
		// Message code 1000 marks a frame runnable.
		localMessage.what = 1000;
		localMessage.obj = paramRunnable;
		handler.sendMessageDelayed(localMessage, 16L);
	}
}
