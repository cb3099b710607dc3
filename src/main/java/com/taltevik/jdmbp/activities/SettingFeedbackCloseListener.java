/*
 * Closes the feedback settings screen on click by finishing the SettingFeelbackeActivity it was
 * built with; this listener submits nothing.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SettingFeedbackCloseListener implements View.OnClickListener {


    final SettingFeelbackeActivity activity;

    SettingFeedbackCloseListener(SettingFeelbackeActivity feedbackActivity) {
        super();
        activity = feedbackActivity;
    }


    public void onClick(View view) {
        activity.finish();
    }

}
