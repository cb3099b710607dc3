/*
 * Closes the security settings screen by finishing the SettingSecurityActivity given at
 * construction when the bound view is clicked.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SettingSecurityCloseListener implements View.OnClickListener {

    final SettingSecurityActivity activity;

    SettingSecurityCloseListener(SettingSecurityActivity securityActivity) {
        super();
        activity = securityActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }


}
