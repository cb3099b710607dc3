/*
 * Walks the user through creating a gesture password as a small state machine over Stage. setStage
 * applies each stage's hint, button text, enabled buttons and pattern input, and shows short or
 * wrong patterns in the wrong colour. The continue button advances from FirstChoiceValid to
 * NeedToConfirm, or at ChoiceConfirmed saves chosenPattern and opens HomeActivity. Cancel returns
 * to Introduction. Fields are package-private, so the pattern listener and the clear runnable that
 * are created with this activity can read and change them.
 */
package com.taltevik.jdmbp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.component.DisplayMode;
import com.taltevik.jdmbp.component.LockPatternView;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * 创建手势密码：画一次，再画一次确认，然后保存。
 * Not a BaseActivity: its resume check would send the user back to the guide screen.
 */
public class CreateGesturePasswordActivity extends Activity implements View.OnClickListener {

    TextView hintText;
    Button continueButton;
    Button cancelButton;
    LockPatternView patternView;
    /**
     * The field starts at Introduction, but onCreate still calls setStage so that the hint,
     * buttons and input match it.
     */
    Stage stage = Stage.Introduction;
    /**
     * Passed to savePattern when continue is pressed in ChoiceConfirmed; cancel sets it back to
     * null.
     */
    List chosenPattern = null;
    /**
     * Posted on the pattern view 2000 ms after a too-short or wrong pattern is shown.
     */
    Runnable clearRunnable = new CreateGestureClearRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        hintText = (TextView) findViewById(R.id.gesturepwd_create_text);
        patternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        continueButton = (Button) findViewById(R.id.right_btn);
        cancelButton = (Button) findViewById(R.id.reset_btn);
        patternView.setOnPatternListener(new CreateGesturePatternListener(this));
        patternView.setTactileFeedbackEnabled(true);
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Runs after the views are found and the listeners are attached, because setStage touches
        // all four views.
        setStage(Stage.Introduction);
    }

    void setStage(Stage newStage) {
        stage = newStage;
        hintText.setText(stage.headerMessage);
        continueButton.setText(stage.continueText);
        continueButton.setEnabled(stage.continueEnabled);
        cancelButton.setEnabled(stage.cancelEnabled);
        // Input stays off while a complete pattern waits for the continue button.
        if (stage.patternEnabled) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        if (stage == Stage.ChoiceTooShort || stage == Stage.ConfirmWrong) {
            // A wrong or short pattern is shown in the wrong colour, then cleared.
            patternView.setDisplayMode(DisplayMode.Wrong);
            // Removing first keeps only one clear pending, so a second wrong pattern restarts the
            // 2-second wait instead of being cleared early.
            patternView.removeCallbacks(clearRunnable);
            patternView.postDelayed(clearRunnable, 2000);
        } else {
            patternView.setDisplayMode(DisplayMode.Correct);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                // In every other stage the continue button does nothing; Stage disables it outside
                // these two stages anyway.
                if (stage == Stage.FirstChoiceValid) {
                    // Cleared before confirming so that the second drawing starts on an empty
                    // grid; clearPattern also tells the listener the pattern was cleared.
                    patternView.clearPattern();
                    setStage(Stage.NeedToConfirm);
                } else if (stage == Stage.ChoiceConfirmed) {
                    AppApplication.getInstance().getGestureLockManager().savePattern(chosenPattern);
                    startActivity(new Intent(this, HomeActivity.class));
                    // Finishing removes this screen, so back from HomeActivity cannot return to
                    // it.
                    finish();
                }
                break;
            case R.id.reset_btn:
                // Cancel starts over.
                chosenPattern = null;
                patternView.clearPattern();
                setStage(Stage.Introduction);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is swallowed, as on the guide and unlock screens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returning without calling super means the default back handling never sees the first
            // press; only repeats from a held key (repeat count above 0) reach super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
