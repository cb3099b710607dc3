/*
 * Click listener that finishes the held MessageListActivity, regardless of the clicked view.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class ListBackListener implements View.OnClickListener {
    final MessageListActivity activity;

    ListBackListener(MessageListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
