/*
 * Click listener that finishes the held MessageSubscribeActivity, ignoring which view was clicked,
 * so it closes the screen.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MessageSubscribeActivity activity;

    BackClickListener(MessageSubscribeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
