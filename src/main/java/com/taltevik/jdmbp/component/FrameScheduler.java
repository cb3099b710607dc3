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
	public static void postFrame(Runnable runnable) {
		Message message = new Message();
		// Message code 1000 marks a frame runnable.
		message.what = 1000;
		message.obj = runnable;
		handler.sendMessageDelayed(message, 16L);
	}
}
