/*
 * Starts downloading the offered update when the dialog's button is clicked, by passing the
 * captured version info to HomeActivity.downloadUpdate and then dismissing the dialog.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.domain.VersionUpdateObj;

class VersionUpdateClickListener implements View.OnClickListener {

    final HomeActivity activity;
    private final VersionUpdateObj versionInfo;
    private final MessageDialog dialog;

    VersionUpdateClickListener(HomeActivity homeActivity, VersionUpdateObj versionUpdateObj, MessageDialog messageDialog) {
        activity = homeActivity;
        versionInfo = versionUpdateObj;
        dialog = messageDialog;
    }

    public void onClick(View view) {
        activity.downloadUpdate(versionInfo);
        // Dismissal comes after the download call, so the dialog stays open if that call throws.
        dialog.dismiss();
    }

}
