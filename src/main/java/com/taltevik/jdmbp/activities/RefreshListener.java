/*
 * Starts a new MessageListRefreshTask for the activity on each pull-to-refresh gesture. An
 * AsyncTask instance can execute only once, so each gesture needs a new one.
 */
package com.taltevik.jdmbp.activities;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MessageListActivity activity;

    RefreshListener(MessageListActivity activity) {
        this.activity = activity;
    }

    public void onRefresh(PullToRefreshBase refreshView) {
        new MessageListRefreshTask(this.activity).execute();
    }
}
