/*
 * Handles messages sent to the home screen, keyed by their what code. Code 1 shows or hides the
 * unread mark. Codes 11 and 13 close the home activity and call finishAllActivities when
 * forceUpdate is set, and code 13 also shows a download-error toast first. Null messages and other
 * codes do nothing.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;

class HomeHandler extends Handler {

    final HomeActivity activity;

    HomeHandler(HomeActivity homeActivity) {
        super();
        activity = homeActivity;
    }

    public void handleMessage(Message msg) {
        if (msg != null) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // An arg1 of 1 shows the unread mark through setUnreadCount with an empty
                    // string; any other value hides it.
                    if (msg.arg1 == 1) {
                        activity.setUnreadCount("");
                    } else {
                        activity.pagerIndicator.hideUnreadMsg();
                    }
                    break;
                case 11:

                    // Without forceUpdate the message is dropped and the user stays in the app.
                    if (activity.forceUpdate) {
                        activity.finish();
                        AppApplication.finishAllActivities();
                    }
                    break;
                case 13:
                    CommonUtils.showToast(activity, "下载更新包出错！");
                    if (activity.forceUpdate) {
                        activity.finish();
                        AppApplication.finishAllActivities();
                    }
                    break;
            }
        }
    }


}
