/*
 * Receives status messages from UpdateDownloader for the splash screen. Each cancel or failure
 * code is handled according to SplashActivity.forceUpdate: a forced update closes the app, and an
 * optional one continues to normal navigation.
 */
package com.taltevik.jdmbp;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.util.CommonUtils;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // 11: download cancelled, 13: download failed
        if (message.what == 11 && activity.forceUpdate) {
            activity.finish();
            AppApplication.finishAllActivities();
        } else if (message.what == 11 && !activity.forceUpdate) {
            activity.scheduleNavigation();
        } else if (message.what == 13 && activity.forceUpdate) {
            CommonUtils.showToast(activity, "下载更新包出错！");
            activity.finish();
            AppApplication.finishAllActivities();
        } else if (message.what == 13 && !activity.forceUpdate) {
            CommonUtils.showToast(activity, "下载更新包出错！");
            activity.scheduleNavigation();
        }
    }
}
