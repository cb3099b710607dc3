/*
 * Feedback screen with a text box and a title bar that has back and submit buttons, each driven by
 * its own listener. isInputValid rejects empty text and shows a toast, so the submit path can stop
 * before anything is sent. A result with code 8 and a non-null bundle shows a success toast and
 * closes the screen; any other result is ignored here. feedbackService is created after initViews.
 */
package com.taltevik.jdmbp.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.manager.AccountApi;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.mobileplugin.R;

/**
 * 设置-意见反馈
 */
public class SettingFeelbackeActivity extends BaseActivity {

    private TitleBar titleBar;

    AccountApi feedbackService;

    EditText inputEdit;

    /**
     * 初始化控件
     */
    public void initViews() {
        inputEdit = (EditText) findViewById(R.id.editText_feelback_input);

        titleBar = (TitleBar) findViewById(R.id.feedback_titlebar);
        titleBar.setBackLeftBtnVisible(View.VISIBLE);
        titleBar.setTitleCenterTxt(R.string.txt_setting_feedback);
        titleBar.setBackLeftLayoutClickListener(new SettingFeedbackCloseListener( this));
        titleBar.setSetRightBtnVisible(View.VISIBLE);
        titleBar.setSetRightBtnTxt("提交");
        titleBar.setSetRightLayoutClickListener(new SettingFeedbackSubmitListener(this));
    }

    // 验证输入
    final boolean isInputValid(String description) {
        // Null and "" are both rejected; text made only of spaces passes.
        if (TextUtils.isEmpty(description)) {
            CommonUtils.showToast(SettingFeelbackeActivity.this, "请输入内容");
            return false;

        } else {
            return true;
        }
    }

    @Override
    public void onTaskResult(int resultCode, Bundle data) {
        // The base class handles the result first. A null bundle skips the switch, so even code 8
        // then shows nothing and the screen stays open.
        super.onTaskResult(resultCode, data);
        if (data != null) {

            switch (resultCode) {

                // 提交反馈的返回结果
                case 8:
                    CommonUtils.showToast(SettingFeelbackeActivity.this, "提交成功");
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feelback);
        initViews();
        feedbackService = new AccountApi(this);
    }
}
