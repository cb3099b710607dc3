/*
 * Sends feedback on click. The activity's isInputValid decides whether to go on; only then is a
 * loading dialog shown and the text passed to feedbackService.sendFeedback.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

import com.taltevik.jdmbp.util.LoadingDialog;

class SettingFeedbackSubmitListener implements View.OnClickListener {

    final SettingFeelbackeActivity activity;

    SettingFeedbackSubmitListener(SettingFeelbackeActivity feedbackActivity) {
        super();
        activity = feedbackActivity;
    }

    public void onClick(View view) {
        String question = activity.inputEdit.getText().toString();
        if (activity.isInputValid(question)) {
            LoadingDialog.showDialog(activity, "正在提交...");
            activity.feedbackService.sendFeedback(question);
        }
    }
}
