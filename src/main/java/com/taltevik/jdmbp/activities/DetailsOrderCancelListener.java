/*
 * Negative-button handler of the non-mobile app prompt; it does nothing, so the dialog simply
 * closes.
 */
package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

/**
 * 取消订购按钮监听事件
 */
class DetailsOrderCancelListener implements DialogInterface.OnClickListener {
	
	final DetailsOrderClickListener parent;
	
	DetailsOrderCancelListener(DetailsOrderClickListener parent) {
		this.parent = parent;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
