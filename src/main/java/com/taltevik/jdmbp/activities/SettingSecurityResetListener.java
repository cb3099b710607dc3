/*
 * Dismisses the security screen's gesture dialog when clicked; this listener does nothing else and
 * changes no stored data.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SettingSecurityResetListener implements View.OnClickListener {

    final SettingSecurityActivity activity;

    SettingSecurityResetListener(SettingSecurityActivity securityActivity) {
        super();
        activity = securityActivity;
    }


    public void onClick(View view) {

        activity.gestureDialog.dismiss();
    }
}
