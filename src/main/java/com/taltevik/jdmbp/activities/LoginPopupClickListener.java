/*
 * Opens the saved-account drop-down below the name input container, offset 1 pixel right and 16
 * pixels down, when its view is clicked.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

/**
 * 登录下拉框弹出点击事件监听器
 */
class LoginPopupClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginPopupClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击时，弹出下拉框。
     * <p>弹出下拉框时，输入框容器作为依赖。</p>
     */
    @Override
    public void onClick(View v) {
        activity.accountPopup.showAsDropDown(activity.nameContainer, 1, 16);
    }
}
