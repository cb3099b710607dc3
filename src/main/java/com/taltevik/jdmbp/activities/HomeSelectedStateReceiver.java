/*
 * Broadcast receiver that sets the home pager indicator's selected state to 1 on every broadcast
 * it gets, without reading the intent's action or extras.
 */
package com.taltevik.jdmbp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeSelectedStateReceiver extends BroadcastReceiver {


    final HomeActivity activity;

    HomeSelectedStateReceiver(HomeActivity activity) {
        super();
        this.activity = activity;
    }


    public void onReceive(Context context, Intent intent) {
        activity.pagerIndicator.setSelectedState(1);
    }
}
