/*
 * Positive-button handler of the non-mobile app prompt: shows a loading dialog and asks the
 * service manager for the plugin's authorization status with argument 1, the same call the type-6
 * path makes.
 */
package com.taltevik.jdmbp.activities;

import android.content.DialogInterface;

import com.taltevik.jdmbp.util.LoadingDialog;

/**
 * 确认订购按钮监听事件
 */
class DetailsOrderConfirmListener implements DialogInterface.OnClickListener {
	
	final DetailsOrderClickListener parent;
	
	DetailsOrderConfirmListener(DetailsOrderClickListener parent) {
		this.parent = parent;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoadingDialog.showDialog(this.parent.activity, "加载中……");
		this.parent.activity.serviceManager.checkAuthorizeStatus(
				this.parent.activity.plugin.getPid(), 1);
		
	}
	
}
