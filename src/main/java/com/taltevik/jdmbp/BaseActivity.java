/*
 * Base activity that adds analytics calls, registration with AppApplication and the gesture-lock
 * check to the activity lifecycle. On stop, if no process of the app is at foreground importance
 * and the user is logged in, it clears the lock flag and records the pause time. On the next
 * resume, that state and the saved pattern decide whether to show the unlock screen, the pattern
 * setup guide, or nothing. Each resume by a logged-in user sets the flag again, so later resumes
 * skip the lock until the app is backgrounded once more.
 */
package com.taltevik.jdmbp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.activities.GuideGesturePasswordActivity;
import com.taltevik.jdmbp.activities.UnlockGesturePasswordActivity;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
    /**
     * The same ImageLoader singleton that AppApplication.onCreate configures.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Default result handling only dismisses the shared loading dialog and ignores the branch and
     * bundle.
     */
    public void onTaskResult(int branch, Bundle bundle) {
        LoadingDialog.dismissDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobJaAgent.updateOnlineConfig(this);
        MobJaAgent.setDebugMode(false);
        MobJaAgent.onError(this);
        MobJaAgent.onEvent(this, "setup", this.getLocalClassName());
        // Registers with AppApplication so finishAllActivities can reach this activity; onDestroy
        // undoes this.
        AppApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.dismissDialog();
        AppApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MobJaAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three values are read before setInactive below overwrites the flag, so `inactive`
        // holds the state left by the last onStop.
        boolean lockRequired = AppApplication.isLockRequired();
        boolean hasPattern = AppApplication.getInstance().getGestureLockManager()
                .hasSavedPattern();
        boolean inactive = AppApplication.getInactive().get();

        // Logged in with no saved pattern opens the guide screen on every resume. With a pattern,
        // the unlock screen opens only when the flag was false, at least 30 seconds have passed,
        // and this is not LoginActivity. For example, returning 45 seconds after backgrounding
        // shows the unlock screen, and the flag set here stops the next resume from showing it
        // again.
        if (PrefUtils.getBoolean("islogined") == true) {
            AppApplication.setInactive(true);
            if (hasPattern) {
                if (!inactive) {
                    if (lockRequired) {
                        // The class is matched by its simple name string, so any class named
                        // LoginActivity is exempt.
                        if (!(getClass().getSimpleName().equals("LoginActivity"))) {
                            Intent unlockIntent = new Intent(this,
                                    UnlockGesturePasswordActivity.class);
                            unlockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(unlockIntent);
                        }
                    }
                }
            } else {
                Intent guideIntent = new Intent(this, GuideGesturePasswordActivity.class);
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(guideIntent);
            }
        }
        MobJaAgent.onResume(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The pause is recorded only when the whole app has left the foreground and the user is
        // logged in; switching between the app's own activities does not arm the lock.
        if (!AppApplication.getInstance().isAppInForeground() && PrefUtils.getBoolean("islogined") == true) {
            AppApplication.setInactive(false);
            AppApplication.setLastPauseTime(System.currentTimeMillis());
        }
    }
}
