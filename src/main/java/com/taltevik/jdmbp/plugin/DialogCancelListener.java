/*
 * Negative-button handler for the prompt that PluginClickListener builds. It keeps its parent
 * listener but takes no action when clicked.
 */
package com.taltevik.jdmbp.plugin;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final PluginClickListener parent;

    DialogCancelListener(PluginClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int option) {
    }
}
