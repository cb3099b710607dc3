/*
 * Watches the app files directory and recomputes GestureLockManager.patternSet from the key file's
 * length whenever an event names "gesture.key".
 */
package com.taltevik.jdmbp.util;

import android.os.FileObserver;
import android.util.Log;

class GestureFileObserver extends FileObserver {
	public GestureFileObserver(String path, int mask) {
		super(path, mask);
	}

	@Override
	public void onEvent(int event, String path) {
		Log.d("LockPatternUtils", "file path" + path);
		if ("gesture.key".equals(path)) {
			Log.d("LockPatternUtils", "lock pattern file changed");
			GestureLockManager.patternSet.set(GestureLockManager.keyFile.length() > 0);
		}
	}
}
