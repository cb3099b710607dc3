/*
 * Broadcast receiver that handles the logout action. It clears the stored login flag and web
 * cookies, then brings LoginActivity to the front.
 */
package com.taltevik.jdmbp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltevik.jdmbp.activities.LoginActivity;
import com.taltevik.jdmbp.manager.HttpClientHelper;
import com.taltevik.jdmbp.util.PrefUtils;

public class MBroadcastReceiver extends BroadcastReceiver {
    /**
     * A receiver context is not an activity, so NEW_TASK is needed to start an activity from it.
     * CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity and finishes the activities above
     * it.
     */
    void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The login flag and cookies are cleared before navigating, so
        // the login screen starts from a logged-out state.
        if ("com.taltevik.jdmbp.action.LOGOUT".equals(intent.getAction())) {
            PrefUtils.putBoolean("islogined", false);
            HttpClientHelper.clearWebCookies();
            startLoginActivity(context);
        }
    }
}
