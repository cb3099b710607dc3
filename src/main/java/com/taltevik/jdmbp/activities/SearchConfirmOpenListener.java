/*
 * Positive-button handler for the open-plugin dialog. It shows a loading dialog on the search
 * activity and starts the same authorization check that type-6 plugins get directly, using the
 * plugin captured when the dialog was built.
 */
package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.LoadingDialog;

class SearchConfirmOpenListener implements DialogInterface.OnClickListener {

    final PluginButtonClickListener parent;
    private final PluginFav plugin;

    SearchConfirmOpenListener(PluginButtonClickListener listener, PluginFav plugin) {
        parent = listener;
        this.plugin = plugin;
    }


    public void onClick(DialogInterface dialog, int which) {
        LoadingDialog.showDialog(parent.adapter.activity, "加载中……");
        parent.adapter.activity.dataLoader.checkAuthorizeStatus(plugin.getPid(), 1);
    }
}
