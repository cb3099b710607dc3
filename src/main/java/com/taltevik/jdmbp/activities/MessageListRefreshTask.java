/*
 * Runs when the message list is pulled. The background step checks network, subscription and an
 * in-progress flag, starts a load that matches the pull direction, and returns null or a short
 * status key. onPostExecute turns each key into a user message in the activity's pendingMessage
 * and posts code 1, or posts code 2 for the do-nothing case. The requesting flag is set here
 * before each load; while it stays true, later pulls only report "refreshing".
 */
package com.taltevik.jdmbp.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.taltevik.jdmbp.util.CommonUtils;

class MessageListRefreshTask extends AsyncTask<Void, Void, String> {
    final MessageListActivity activity;

    MessageListRefreshTask(MessageListActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks run in a fixed order: no network (type 0) wins over everything, then an unsubscribed
     * type, then an ongoing request.
     */
    protected String checkStatus(Void... params) {
        String errorMessage = null;

        int state = CommonUtils.getNetworkType();
        if (state == 0) {
            errorMessage = "wrongnetwork";
        } else if (this.activity.subscribed) {
            if (this.activity.requesting) {
                errorMessage = "refreshing";
            } else {
                // Pull from start reloads. The 系统消息 type is reloaded from local storage, and any
                // other type calls loadMessages with 1.
                boolean headerShown = this.activity.listView.getCurrentMode() == Mode.PULL_FROM_START;
                if (headerShown) {
                    this.activity.requesting = true;
                    if (TextUtils.equals(this.activity.messageType.getName(), "系统消息")) {
                        this.activity.loadLocalMessages();
                    } else {
                        this.activity.loadMessages(1);
                    }
                } else if (this.activity.listView.getCurrentMode() == Mode.PULL_FROM_END) {
                    // Pull from end calls loadMessages with 0 for ordinary types; the 系统消息 type
                    // returns donothing and starts no load.
                    if (TextUtils.equals(this.activity.messageType.getName(), "系统消息")) {
                        errorMessage = "donothing";
                    } else {
                        this.activity.requesting = true;
                        this.activity.loadMessages(0);
                    }
                }
            }
        } else {
            errorMessage = "notsubscribe";
        }
        // When the mode is neither start nor end, the method returns null and starts nothing.
        return errorMessage;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result posts nothing from here.
        if (result != null) {
            if (TextUtils.equals("notsubscribe", result)) {
                this.activity.pendingMessage = "未订阅此类型的消息，请开启订阅后重试！";
                this.activity.sendMessage(1);
            } else if (TextUtils.equals("wrongnetwork", result)) {
                this.activity.pendingMessage = "网络连接不可用，请稍后重试！";
                this.activity.sendMessage(1);
            } else if (TextUtils.equals("refreshing", result)) {
                this.activity.pendingMessage = "加载中……";
                this.activity.sendMessage(1);
            } else if (TextUtils.equals("donothing", result)) {
                // donothing posts code 2 without setting a pendingMessage.
                this.activity.sendMessage(2);
            }
        }
        super.onPostExecute(result);
    }

    protected String doInBackground(Void... params) {
        return checkStatus(params);
    }
}
