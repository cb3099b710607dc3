/*
 * Describes each step of creating a gesture password as fixed view settings that
 * CreateGesturePasswordActivity.setStage applies. Each constant carries a hint string, the
 * continue button's label, and flags for the continue button, the cancel button and pattern input.
 */
package com.taltevik.jdmbp.activities;

import com.taltevik.mobileplugin.R;

/**
 * Stages of creating a gesture password: the hint shown, the continue button's text, which
 * buttons are enabled and whether the pattern view takes input.
 */
enum Stage {

    /**
     * Arguments in order: hint, continue label, continueEnabled, cancelEnabled, patternEnabled. At
     * Introduction only drawing is possible, and cancel stays off because there is nothing to
     * discard yet.
     */
    Introduction(R.string.lockpattern_recording_intro_header,
            R.string.lockpattern_continue_button_text, false, false, true),

    ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short,
            R.string.lockpattern_continue_button_text, false, true, true),

    /**
     * The two stages that enable continue are also the only ones that turn off pattern input, so a
     * finished pattern cannot be redrawn before it is accepted or cancelled.
     */
    FirstChoiceValid(R.string.lockpattern_pattern_entered_header,
            R.string.lockpattern_continue_button_text, true, true, false),

    /**
     * The label changes to the confirm text from here on, and drawing is enabled again for the
     * second try.
     */
    NeedToConfirm(R.string.lockpattern_need_to_confirm,
            R.string.lockpattern_confirm_button_text, false, true, true),

    ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong,
            R.string.lockpattern_confirm_button_text, false, true, true),

    ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header,
            R.string.lockpattern_confirm_button_text, true, true, false);

    final int headerMessage;
    final int continueText;
    final boolean continueEnabled;
    final boolean cancelEnabled;
    final boolean patternEnabled;

    Stage(int headerMessage, int continueText, boolean continueEnabled, boolean cancelEnabled,
            boolean patternEnabled) {
        this.headerMessage = headerMessage;
        this.continueText = continueText;
        this.continueEnabled = continueEnabled;
        this.cancelEnabled = cancelEnabled;
        this.patternEnabled = patternEnabled;
    }
}
