/*
 * Moves from the gesture guide screen to the create-gesture screen on click, and finishes the
 * guide so that back does not return to it.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;

class GuideToCreateGestureListener implements View.OnClickListener {


    final GuideGesturePasswordActivity activity;

    GuideToCreateGestureListener(GuideGesturePasswordActivity guideGesturePasswordActivity) {
        super();
        activity = guideGesturePasswordActivity;

    }

    public void onClick(View view) {

        Intent intent = new Intent(activity, CreateGesturePasswordActivity.class);
        // SINGLE_TOP reuses a create-gesture screen already at the top of the stack instead of
        // starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


        activity.startActivity(intent);
        activity.finish();
    }
}
