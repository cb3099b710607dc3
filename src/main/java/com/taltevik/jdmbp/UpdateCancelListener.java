/*
 * Cancel-button handler for the update dialog that dismisses it and then either closes the app or
 * continues navigation, depending on forceUpdate.
 */
package com.taltevik.jdmbp;

import android.view.View;

import com.taltevik.jdmbp.component.MessageDialog;

class UpdateCancelListener implements View.OnClickListener {
    final SplashActivity activity;
    private final MessageDialog dialog;

    UpdateCancelListener(SplashActivity splashActivity,
                                MessageDialog dialog) {
        activity = splashActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Declining a forced update finishes the splash and all registered activities, while
        // declining an optional one proceeds after the usual delay.
        if (activity.forceUpdate) {
            activity.finish();
            AppApplication.finishAllActivities();
        } else {
            activity.scheduleNavigation();
        }
    }
}
