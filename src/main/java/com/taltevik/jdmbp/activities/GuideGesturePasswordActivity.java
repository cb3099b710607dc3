/*
 * Shows the gesture-password guide screen and wires its button to a listener that receives this
 * activity. It also keeps the first press of the back key from going through the default handling.
 */
package com.taltevik.jdmbp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taltevik.mobileplugin.R;

public class GuideGesturePasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_guide);
        findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(new GuideToCreateGestureListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a first back press (repeat count 0), this returns false without calling super, so the
        // activity's default back handling in super.onKeyDown is skipped. Repeats of a held key
        // and all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
