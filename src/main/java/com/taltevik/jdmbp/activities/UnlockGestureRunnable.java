package com.taltevik.jdmbp.activities;

/**
 * Clears the drawn unlock pattern when posted.
 */
class UnlockGestureRunnable implements Runnable {

    final UnlockGesturePasswordActivity activity;

    UnlockGestureRunnable(UnlockGesturePasswordActivity gesturePasswordActivity) {
        super();
        activity = gesturePasswordActivity;
    }

    public void run() {

        activity.lockPatternView.clearPattern();
    }
}
