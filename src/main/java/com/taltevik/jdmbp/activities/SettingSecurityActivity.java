/*
 * Security settings screen whose one action resets the gesture password after a confirmation
 * dialog. onClick reacts only to the reset row's id and builds a new MessageDialog, giving its ok
 * and cancel buttons their own listeners. onPause dismisses the dialog so it does not stay on
 * screen once the activity leaves the foreground.
 */
package com.taltevik.jdmbp.activities;

import android.os.Bundle;
import android.view.View;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.mobileplugin.R;

/**
 * 安全设置页面,包含：重置手势密码
 * 
 */
public class SettingSecurityActivity extends BaseActivity {

    // 标题栏
    private TitleBar titleBar;
    MessageDialog gestureDialog;

    /**
     * 展示重置手势密码对话框
     */
    private void showResetDialog() {
        // A new dialog is built on each click and replaces the earlier field reference.
        gestureDialog = new MessageDialog(this);
        gestureDialog.setMessage(R.string.confirm_reset_gesture);
        gestureDialog.setOkButtonText(R.string.txt_btn_ok);
        gestureDialog.setCancelButtonText(R.string.txt_btn_cancel);
        gestureDialog.getOkButton().setOnClickListener(
                new SettingSecurityLogoutListener(this));
        gestureDialog.getCancelButton().setOnClickListener(
        		new SettingSecurityResetListener(this));
        gestureDialog.show();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.setting_reset_gesture) {
            showResetDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_security);

        titleBar = (TitleBar) findViewById(R.id.setting_security);
        titleBar.setTitleCenterTxt(R.string.txt_setting_security);
        titleBar.setBackLeftBtnVisible(View.VISIBLE);
        titleBar.setBackLeftLayoutClickListener(
                new SettingSecurityCloseListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // gestureDialog stays null until the reset row has been clicked once.
        if (gestureDialog != null) {
            gestureDialog.dismiss();
        }
    }
}
