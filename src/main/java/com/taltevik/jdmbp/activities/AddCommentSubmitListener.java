/*
 * Submits a comment from the add-comment screen. It reads the text field and rejects blank input
 * with a toast. Otherwise it hides the keyboard and then either reports that a submission is
 * already running or starts one through the activity's commentPresenter. The activity's isLoading
 * flag guards against sending twice, and this listener only ever sets it to true.
 */
package com.taltevik.jdmbp.activities;

import android.text.TextUtils;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

class AddCommentSubmitListener implements View.OnClickListener {


    final AddCommentActivity activity;

    AddCommentSubmitListener(AddCommentActivity addCommentActivity) {
        super();
        activity = addCommentActivity;
    }


    public void onClick(View view) {
        String comment = activity.commentEdit.getText().toString();
        // Trimming first means input made only of spaces or newlines counts as empty, while the
        // text that is sent keeps its surrounding whitespace.
        if (TextUtils.isEmpty(comment.trim())) {
            CommonUtils.showToast(AppApplication.getContext(), "评论内容不能为空！");
        } else {
            activity.hideKeyboard();
            if (activity.isLoading) {
                activity.showMessage = "正在提交评论，请稍候……";
                activity.postMessage(99);
            } else {
                LoadingDialog.showDialog(activity, "正在提交评论，请稍候……");
                activity.isLoading = true;
                // Each rating is cast from float to int, which truncates, so a value of 3.5 stars
                // is sent as 3.
                activity.commentPresenter.submitComment(activity.plugin.getPid(), (int) activity.qualityBar.getRating(),
                        (int) activity.attitudeBar.getRating(), (int) activity.describeBar.getRating(),
                        comment, activity.plugin.getItemCode());
            }

        }
    }

}
