/*
 * Closes the user management settings screen on click by finishing the SettingUserManagerActivity
 * it was built with, with no other effect.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SettingUserManagerCloseListener implements View.OnClickListener {

    final SettingUserManagerActivity activity;

    SettingUserManagerCloseListener(SettingUserManagerActivity userManagerActivity) {
        super();
        activity = userManagerActivity;
    }


    public void onClick(View view) {

        activity.finish();
    }
}
