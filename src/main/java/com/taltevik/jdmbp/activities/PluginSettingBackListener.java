/*
 * Click listener that finishes the held MyPluginSettingActivity, whatever view was clicked.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class PluginSettingBackListener implements View.OnClickListener {
    final MyPluginSettingActivity activity;

    PluginSettingBackListener(MyPluginSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
