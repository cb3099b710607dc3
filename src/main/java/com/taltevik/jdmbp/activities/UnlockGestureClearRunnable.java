/*
 * Runnable that clears the pattern currently drawn on the unlock screen's lockPatternView each
 * time it runs.
 */
package com.taltevik.jdmbp.activities;

class UnlockGestureClearRunnable implements Runnable {

    final UnlockGesturePasswordActivity activity;

    UnlockGestureClearRunnable(UnlockGesturePasswordActivity gesturePasswordActivity) {
        super();
        activity = gesturePasswordActivity;
    }

    public void run() {

        activity.lockPatternView.clearPattern();
    }
}
