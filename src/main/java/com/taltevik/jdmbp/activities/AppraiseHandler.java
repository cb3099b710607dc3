/*
 * Main-thread handler that applies results posted for PluginAppraiseActivity. Code 0 shows the
 * activity's comments: on first use it creates the comment adapter and attaches it to the list,
 * and later it swaps in the current list and notifies. Code 99 toasts the activity's message
 * field. Every non-null message, whatever its code, then ends the pull-to-refresh state and
 * dismisses the loading dialog.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

class AppraiseHandler extends Handler {
    final PluginAppraiseActivity activity;

    AppraiseHandler(PluginAppraiseActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The adapter is built once; later loads reuse it so the list keeps its scroll
                    // position instead of being re-attached.
                    if (this.activity.commentAdapter == null) {
                        this.activity.commentAdapter = new AppraiseCommentAdapter(this.activity, AppApplication.getContext(), this.activity.comments);
                        this.activity.listView.setAdapter(this.activity.commentAdapter);
                        break;
                    }

                    this.activity.commentAdapter.setItems(this.activity.comments);
                    this.activity.commentAdapter.notifyDataSetChanged();
                    break;
                case 99:
                    CommonUtils.showToast(AppApplication.getContext(), this.activity.message);
                    break;
                default:
            }

            // Reached for unknown codes too, so any posted message stops the refresh spinner.
            this.activity.listView.onRefreshComplete();
            LoadingDialog.dismissDialog();
        }
    }
}
