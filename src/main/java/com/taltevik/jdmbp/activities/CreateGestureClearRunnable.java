/*
 * Runnable that clears whatever pattern is drawn on the create-gesture screen's patternView each
 * time it runs.
 */
package com.taltevik.jdmbp.activities;

class CreateGestureClearRunnable implements Runnable {

    final CreateGesturePasswordActivity activity;

    CreateGestureClearRunnable(CreateGesturePasswordActivity gesturePasswordActivity) {
        super();
        activity = gesturePasswordActivity;
    }

    public void run() {

        activity.patternView.clearPattern();
    }
}
