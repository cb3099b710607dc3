/*
 * Click listener that closes the message details screen by calling finish on the activity it was
 * built with, whichever view was clicked.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

/**
 * 关闭界面的点击事件监听器
 */
class FinishClickListener implements View.OnClickListener {
    final MessageDetailsActivity activity;

    FinishClickListener(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击时，关闭界面。
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
