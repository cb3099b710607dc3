/*
 * Main-thread handler that applies load results for MessageListActivity. Code 0 shows the
 * activity's messages: the first time it creates and attaches a MessageListAdapter, and afterwards
 * it replaces the adapter's list and notifies it. Code 1 toasts the activity's pendingMessage.
 * After any non-null message the pull-to-refresh ends and the loading dialog is dismissed, so a
 * code with no case still stops the spinner.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

class MessageListHandler extends Handler {
    final MessageListActivity activity;

    MessageListHandler(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Creating the adapter only once keeps later loads from resetting the list
                    // view.
                    if (this.activity.adapter == null) {
                        this.activity.adapter = new MessageListAdapter(this.activity, AppApplication.getContext(), this.activity.messages);
                        this.activity.listView.setAdapter(this.activity.adapter);
                        break;
                    }

                    this.activity.adapter.setMessages(this.activity.messages);
                    this.activity.adapter.notifyDataSetChanged();
                    break;
                case 1:
                    CommonUtils.showToast(AppApplication.getContext(), this.activity.pendingMessage);
                    break;
                default:
            }

            this.activity.listView.onRefreshComplete();
            LoadingDialog.dismissDialog();
        }

    }
}
