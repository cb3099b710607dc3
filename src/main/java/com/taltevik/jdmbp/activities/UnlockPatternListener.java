/*
 * Checks each drawn pattern on the unlock screen against the GestureLockManager. A match finishes
 * the activity, first opening HomeActivity when showForLogin is set. A miss raises the activity's
 * attemptCount, shows the tries left in red with a shake, and schedules dismissRunnable after 2 s.
 * The fifth miss disables input and starts a 30-second countdown, which then resets the count and
 * restores the tip.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.component.DisplayMode;
import com.taltevik.jdmbp.component.PatternListener;

import java.util.List;

/**
 * Checks the unlock pattern; after too many wrong tries input waits out a countdown.
 */
class UnlockPatternListener implements PatternListener {

    /** 连续输错的次数上限 */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Lockout length; the toast shows it as LOCKOUT_MILLIS / 1000 = 30 seconds.
     */
    private static final long LOCKOUT_MILLIS = 30000L;

    final UnlockGesturePasswordActivity activity;
    // 输错前的提示文字和颜色，倒计时结束后恢复
    private CharSequence normalTip;
    private ColorStateList normalTipColors;

    UnlockPatternListener(UnlockGesturePasswordActivity gesturePasswordActivity) {
        super();
        activity = gesturePasswordActivity;
    }

    public void onPatternStart() {
        // Cancels a dismiss still pending from an earlier wrong try, so it cannot act on the new
        // drawing.
        activity.lockPatternView.removeCallbacks(activity.dismissRunnable);
    }

    public void onPatternCellAdded(List pattern) {
    }

    public void onPatternCleared() {
        activity.lockPatternView.removeCallbacks(activity.dismissRunnable);
    }

    public void onPatternDetected(List pattern) {
        if (pattern == null) {
            return;
        }
        if (AppApplication.getInstance().getGestureLockManager().checkPattern(pattern)) {
            activity.lockPatternView.setDisplayMode(DisplayMode.Correct);
            if (activity.showForLogin) {
                activity.startActivity(new Intent(activity, HomeActivity.class));
            }
            activity.finish();
            return;
        }
        // Captured only on the first miss, before the text turns red, so later misses do not save
        // the error text as the normal tip.
        if (normalTip == null) {
            normalTip = activity.tipText.getText();
            normalTipColors = activity.tipText.getTextColors();
        }
        activity.lockPatternView.setDisplayMode(DisplayMode.Wrong);
        activity.attemptCount++;
        // Example: the third miss gives left = 5 - 3 = 2; the fifth gives 0, which shows the bare
        // error text and starts the lockout.
        int left = MAX_ATTEMPTS - activity.attemptCount;
        activity.tipText.setTextColor(Color.RED);
        activity.tipText.setText(left > 0 ? "密码错误，还可以再输入" + left + "次" : "密码错误");
        activity.tipText.startAnimation(activity.shakeAnimation);
        activity.lockPatternView.postDelayed(activity.dismissRunnable, 2000);
        if (left <= 0) {
            activity.showToast("您已" + MAX_ATTEMPTS + "次输错密码，请" + (LOCKOUT_MILLIS / 1000) + "秒后再试");
            activity.lockPatternView.disableInput();
            activity.countDownTimer = new CountDownTimer(LOCKOUT_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up so the display never reads 0 while time remains: 29,400 ms gives
                    // (29400 + 999) / 1000 = 30.
                    activity.tipText.setText(((millisUntilFinished + 999) / 1000) + "秒后再试");
                }

                @Override
                public void onFinish() {
                    // Resetting the count gives five fresh tries after the lockout.
                    activity.attemptCount = 0;
                    activity.tipText.setText(normalTip);
                    activity.tipText.setTextColor(normalTipColors);
                    activity.lockPatternView.enableInput();
                }
            }.start();
        }
    }
}
