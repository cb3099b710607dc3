package com.taltevik.jdmbp.activities;

import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;

import com.taltevik.mobileplugin.R;

/**
 * 账号输入监听器：账号变化时清空密码并恢复默认头像
 */
class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A stored password (the 32-char MD5) belongs to the previous account, so it is cleared with
     * the avatar; fillAccount sets both again after it sets the name.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of the account, even a single character, so a password set before
        // the account name would be wiped here.
        activity.passwordInput.setText("");
        activity.setAvatar(BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_header));
    }
}
