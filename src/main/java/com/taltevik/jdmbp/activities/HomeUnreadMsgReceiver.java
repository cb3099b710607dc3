/*
 * Refreshes the home screen's unread count by calling checkUnread when a broadcast with the action
 * update_unreadMsgCount arrives. Broadcasts with any other action are ignored.
 */
package com.taltevik.jdmbp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeUnreadMsgReceiver extends BroadcastReceiver {

    final HomeActivity activity;

    HomeUnreadMsgReceiver(HomeActivity homeActivity) {
        super();
        activity = homeActivity;
    }

    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("update_unreadMsgCount")) {
            activity.checkUnread();
        }
    }
}
