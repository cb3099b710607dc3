/*
 * Positive-button handler for the non-mobile-app prompt. Through the parent listener's adapter, it
 * shows the owner's loading view and checks authorization for the owner's current plugin.
 */
package com.taltevik.jdmbp.plugin;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final PluginClickListener parent;

    DialogConfirmListener(PluginClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int option) {
        parent.adapter.owner.showLoading(1);
        parent.adapter.owner.dataLoader.checkAuthorizeStatus(parent.adapter.owner.currentPlugin.getPid(), 0);
    }
}
