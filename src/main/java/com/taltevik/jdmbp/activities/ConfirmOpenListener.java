/*
 * Positive-button handler for the dialog that asks whether to open a plugin whose app type is not
 * 6. It shows the loading dialog and starts the data loader's authorization check for that plugin
 * id with argument 1, the same as the direct-open path.
 */
package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.LoadingDialog;

class ConfirmOpenListener implements DialogInterface.OnClickListener{
	
	final PluginActionClickListener parent;
	private final PluginFav fav;
	ConfirmOpenListener(PluginActionClickListener parent,PluginFav fav){
		this.parent=parent;
		this.fav=fav;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoadingDialog.showDialog(parent.adapter.activity, "加载中……");
		parent.adapter.activity.dataLoader.checkAuthorizeStatus(fav.getPid(), 1);
	}

}
