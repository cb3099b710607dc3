/*
 * Handles the button on the home screen's prompt dialog. The dialog is always dismissed, and when
 * the activity's forceUpdate flag is set, every activity is finished as well.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.component.MessageDialog;

/**
 * 提示对话框按钮点击事件监听器
 */
class HomeActionClickListener implements View.OnClickListener {
    final HomeActivity activity;
    private final MessageDialog popup;

    HomeActionClickListener(HomeActivity activity, MessageDialog popup) {
        this.activity = activity;
        this.popup = popup;
    }

    /**
     * 提示对话框按钮点击事件。
     * <p>
     * 关闭提示对话框。<br/>
     * 当设置为强制更新时，关闭全部Activity。
     * </p>
     */
    @Override
    public void onClick(View v) {
        popup.dismiss();
        if (activity.forceUpdate) {
            AppApplication.finishAllActivities();
        }
    }
}
