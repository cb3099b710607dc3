/*
 * Screen that asks for the gesture pattern. The LockPatternView reports input to
 * UnlockPatternListener, and that listener and UnlockGestureClearRunnable receive this activity.
 * The tip text, shake animation, attempt counter and countdown timer are package-visible fields
 * they can reach. logout clears the session, broadcasts a logout action and closes the screen. On
 * each resume, if no gesture password is set, the screen hands over to
 * GuideGesturePasswordActivity. On destroy it resets the splash flag and cancels any running
 * countdown.
 */
package com.taltevik.jdmbp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.component.LockPatternView;
import com.taltevik.jdmbp.component.PatternListener;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.mobileplugin.R;

public class UnlockGesturePasswordActivity extends Activity {
    TextView tipText;
    Animation shakeAnimation;
    LockPatternView lockPatternView;
    private Toast toast;
    /**
     * Starts at 0 for each new instance of the screen.
     */
    int attemptCount = 0;
    /**
     * Stays null until a countdown is started; onDestroy cancels it only when set.
     */
    CountDownTimer countDownTimer = null;
    protected boolean showForLogin = false;

    Runnable dismissRunnable = new UnlockGestureClearRunnable(this);

    protected PatternListener patternListener = new UnlockPatternListener(this);

    /**
     * Clears the session through CommonUtils, tells other components through the LOGOUT broadcast,
     * then closes this screen.
     */
    final void logout() {
        CommonUtils.logout();
        sendBroadcast(new Intent("com.taltevik.jdmbp.action.LOGOUT"));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_unlock);
        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        tipText = (TextView) findViewById(R.id.gesturepwd_unlock_text);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        Intent intent = getIntent();
        if (intent != null) {
            // showForLogin stays false when the intent or the extra is missing.
            showForLogin = intent.getBooleanExtra("showForLogin", false);
        }
    }

    /**
     * Reuses one Toast, so quick repeated messages replace its text instead of queueing new
     * toasts.
     */
    final void showToast(CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void onClick(View v) {
        logout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application-wide splashShown flag is reset whenever this screen is destroyed.
        AppApplication.splashShown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the first Back press this returns false without calling super, which skips the
        // default Back handling, so Back does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean gesturePasswordSet = AppApplication.getInstance().getGestureLockManager().isGesturePasswordSet();
        // With no stored pattern there is nothing to unlock, so the guide screen opens and this
        // one finishes. SINGLE_TOP reuses the guide if it is already on top.
        if (!gesturePasswordSet) {
            Intent gestureIntent = new Intent(this, GuideGesturePasswordActivity.class);
            gestureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(gestureIntent);
            finish();
        }
    }
}
