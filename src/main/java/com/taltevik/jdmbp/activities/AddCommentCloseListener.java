/*
 * Closes the add-comment screen when the bound view is clicked, by finishing the
 * AddCommentActivity given at construction.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class AddCommentCloseListener implements View.OnClickListener {

    final AddCommentActivity activity;

    AddCommentCloseListener(AddCommentActivity addCommentActivity) {
        super();
        activity = addCommentActivity;
    }

    public void onClick(View view) {
        activity.finish();
    }


}
