/*
 * Negative-button handler for the open-plugin dialog. Clicking it adds nothing beyond the dialog's
 * own dismissal, and pluginFav stays as the button listener set it.
 */
package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

class SearchCancelOpenListener implements DialogInterface.OnClickListener {


    final PluginButtonClickListener parent;

    SearchCancelOpenListener(PluginButtonClickListener listener) {
        parent = listener;
    }

    public void onClick(DialogInterface dialog, int which) {

    }


}
