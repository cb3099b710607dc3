/*
 * Main-thread handler that shows plugin settings for MyPluginSettingActivity when it receives code
 * 0. The first time, it builds a PluginSettingAdapter from the activity's pluginTypes as groups
 * and its groups field as children, and attaches it to the expandable list. Later messages hand
 * both lists to the existing adapter and notify it. Other codes are ignored.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;

class PluginSettingHandler extends Handler {
    final MyPluginSettingActivity activity;

    PluginSettingHandler(MyPluginSettingActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (this.activity.settingAdapter == null) {
                        this.activity.settingAdapter = new PluginSettingAdapter(this.activity, AppApplication.getContext(), this.activity.pluginTypes, this.activity.groups);
                        this.activity.expandableListView.setAdapter(this.activity.settingAdapter);
                        break;
                    }

                    // Both lists are replaced before notifying, so the adapter never draws new
                    // groups against old children.
                    this.activity.settingAdapter.setGroups(this.activity.pluginTypes);
                    this.activity.settingAdapter.setChildren(this.activity.groups);
                    this.activity.settingAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }

    }
}
