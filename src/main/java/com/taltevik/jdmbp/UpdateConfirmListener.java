/*
 * OK-button handler for the update dialog that starts the download for the chosen version and then
 * dismisses the dialog.
 */
package com.taltevik.jdmbp;

import android.view.View;

import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.domain.VersionUpdateObj;

class UpdateConfirmListener implements View.OnClickListener {
    final SplashActivity activity;
    private final VersionUpdateObj version;
    private final MessageDialog dialog;

    UpdateConfirmListener(SplashActivity splashActivity,
                                 VersionUpdateObj version, MessageDialog dialog) {
        activity = splashActivity;
        this.version = version;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Download errors are reported by SplashActivity.downloadUpdate with a toast, and the
        // dialog is dismissed either way.
        activity.downloadUpdate(version);
        dialog.dismiss();
    }
}
