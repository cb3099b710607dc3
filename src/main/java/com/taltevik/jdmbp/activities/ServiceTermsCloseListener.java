/*
 * Finishes the service terms activity when its close view is clicked, which returns the user to
 * the screen below it.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class ServiceTermsCloseListener implements View.OnClickListener {

    final ServiceTermsActivity activity;

    ServiceTermsCloseListener(ServiceTermsActivity termsActivity) {
        super();
        activity = termsActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
