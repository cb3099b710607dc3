/*
 * Runnable posted by SplashActivity.scheduleNavigation that chooses the next screen from the
 * stored login flag, starts it with the slide transition, and finishes the splash.
 */
package com.taltevik.jdmbp;

import android.content.Intent;

import com.taltevik.jdmbp.activities.HomeActivity;
import com.taltevik.jdmbp.activities.LoginActivity;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

class SplashNavigator implements Runnable {
    final SplashActivity activity;

    SplashNavigator(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        Intent intent = null;
        // A logged-in user goes to HomeActivity and splashShown is cleared. Otherwise
        // LoginActivity opens and splashShown stays true.
        if (PrefUtils.getBoolean("islogined")) {
            intent = new Intent(activity, HomeActivity.class);
            AppApplication.splashShown = false;
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        if (null != intent) {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.enter_activity_translate, R.anim.leave_activity_translate);
            // The splash is finished so Back does not return to it.
            activity.finish();
        }
    }
}
