/*
 * Process-wide uncaught exception handler kept as a singleton. init installs it as the default
 * handler and remembers the one it replaces. On a crash it starts CrashToastThread, waits three
 * seconds, and then hands the exception to the earlier handler or prints the stack trace.
 */
package com.taltevik.jdmbp.component;

import android.content.Context;

/**
 * 程序崩溃处理：提示用户后交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();

	Context context;
	private Thread.UncaughtExceptionHandler previousHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init 再次调用时不把自己当作原来的处理器
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		new CrashToastThread(this).start();
		// 留出显示提示的时间
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		// With no earlier default handler, only the stack trace is printed.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}
}
