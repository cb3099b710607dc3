package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

/**
 * Negative button of the prompt; it does nothing beyond the dialog closing.
 */
class PayCancelClickListener implements DialogInterface.OnClickListener {


    final PluginButtonClickListener parent;

    PayCancelClickListener(PluginButtonClickListener listener) {
        parent = listener;
    }

    public void onClick(DialogInterface dialog, int which) {

    }


}
