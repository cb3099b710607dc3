/*
 * Applies login-screen updates that arrive as messages: what 1 fills the form from a saved
 * account, 2 deletes one, 3 sets the avatar bitmap and 99 toasts the activity's error text. Every
 * message, known or not, ends by dismissing the account popup.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.util.CommonUtils;

/**
 * 登录界面消息处理
 */
class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        User user;
        switch (msg.what) {
            case 1: {
                // 填充列表上选中的账号信息
                int position = Integer.valueOf(msg.obj.toString());
                user = activity.users.get(position);
                activity.fillAccount(user);
                break;
            }
            case 2: {
                // 从列表中删除账号
                int position = Integer.valueOf(msg.obj.toString());
                // The user is read before removal so that its pin is still available for removing
                // the stored account.
                user = activity.users.get(position);
                activity.users.remove(position);
                activity.removeAccount(user.getUserPin());
                break;
            }
            case 3:
                Bitmap bm = (Bitmap) msg.obj;
                activity.setAvatar(bm);
                break;
            case 99:
                // A null or empty errorMsg shows no toast.
                if (!TextUtils.isEmpty(activity.errorMsg))
                    CommonUtils.showToast(AppApplication.getContext(), activity.errorMsg);
                break;
            default:
                break;
        }
        activity.dismissPopup();
    }
}
