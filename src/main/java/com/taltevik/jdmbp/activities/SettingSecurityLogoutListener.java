/*
 * Logs the user out from the security settings screen. It calls CommonUtils.logout, starts
 * LoginActivity in a new task with CLEAR_TOP, calls AppApplication.finishAllActivities and finally
 * dismisses the activity's gesture dialog.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;

class SettingSecurityLogoutListener implements View.OnClickListener {

    final SettingSecurityActivity activity;

    SettingSecurityLogoutListener(SettingSecurityActivity securityActivity) {
        super();
        activity = securityActivity;
    }


    public void onClick(View view) {

        CommonUtils.logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login screen is requested before finishAllActivities runs, so a screen is already on
        // its way when the others close.
        activity.startActivity(intent);
        AppApplication.finishAllActivities();
        activity.gestureDialog.dismiss();


    }
}
