/*
 * Click listener that finishes the held AboutUsActivity, whatever view was clicked.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class AboutUsBackClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsBackClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
