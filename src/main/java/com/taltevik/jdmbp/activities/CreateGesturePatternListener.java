/*
 * Drives the create-gesture flow by reacting to pattern view events and moving the activity
 * through its Stage values. In the first-choice stages, a stroke shorter than four cells sets
 * ChoiceTooShort, and a longer one is copied into chosenPattern and sets FirstChoiceValid. In
 * NeedToConfirm or ConfirmWrong, the next stroke is compared with chosenPattern. Starting or
 * clearing a stroke removes the activity's clearRunnable callbacks from the pattern view, so a
 * pending clear cannot wipe a stroke in progress.
 */
package com.taltevik.jdmbp.activities;

import com.taltevik.jdmbp.component.PatternListener;
import com.taltevik.mobileplugin.R;

import java.util.ArrayList;
import java.util.List;

class CreateGesturePatternListener implements PatternListener {

    final CreateGesturePasswordActivity activity;

    CreateGesturePatternListener(CreateGesturePasswordActivity gesturePasswordActivity) {
        super();
        activity = gesturePasswordActivity;
    }

    /**
     * Puts the screen into its recording state: the in-progress hint is shown, and the continue
     * and cancel buttons are disabled while the user draws.
     */
    private void resetHint() {
        activity.hintText.setText(R.string.lockpattern_recording_inprogress);
        activity.continueButton.setEnabled(false);
        activity.cancelButton.setEnabled(false);
    }


    /**
     * Judges the stroke once, when it ends. A null list is ignored.
     */
    public void onPatternDetected(List pattern) {
        if (pattern != null) {
            if ((activity.stage != Stage.NeedToConfirm) && (activity.stage != Stage.ConfirmWrong)) {
                if ((activity.stage == Stage.Introduction) || (activity.stage == Stage.ChoiceTooShort)) {
                    // The minimum length is four cells, so a three-cell stroke sets ChoiceTooShort
                    // and the user stays in the first-choice phase.
                    if (pattern.size() < 4) {
                        activity.setStage(Stage.ChoiceTooShort);
                    } else {
                        // A copy is stored, so later changes to the list the view passed in cannot
                        // alter the saved choice.
                        activity.chosenPattern = new ArrayList(pattern);
                        activity.setStage(Stage.FirstChoiceValid);
                    }
                } else {
                    // A stroke ended in any other stage, such as FirstChoiceValid, throws here.
                    String text = String.valueOf(activity.stage);
                    throw new IllegalStateException((new StringBuilder("Unexpected stage ")).append(text).append(" when entering the pattern.").toString());
                }
            } else {
                // Reaching the confirm stages without a saved first choice breaks the expected
                // order of stages, so it throws instead of comparing against null.
                if (activity.chosenPattern == null) {
                    throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                }

                // List.equals compares element by element in order, so the confirming stroke must
                // give the same elements in the same sequence to reach ChoiceConfirmed.
                if (activity.chosenPattern.equals(pattern)) {
                    activity.setStage(Stage.ChoiceConfirmed);
                } else {
                    activity.setStage(Stage.ConfirmWrong);
                }
            }
        }
    }


    public void onPatternCleared() {
        activity.patternView.removeCallbacks(activity.clearRunnable);
    }


    public void onPatternCellAdded(List pattern) {
    }

    public void onPatternStart() {
        activity.patternView.removeCallbacks(activity.clearRunnable);
        resetHint();
    }

}
