/*
 * Negative-button handler for the open-confirmation dialog built in PluginActionClickListener; a
 * tap runs no code, and the dialog simply closes.
 */
package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

class CancelOpenListener implements DialogInterface.OnClickListener{
	
	final PluginActionClickListener parent;
	
	CancelOpenListener(PluginActionClickListener parent){
		this.parent=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
