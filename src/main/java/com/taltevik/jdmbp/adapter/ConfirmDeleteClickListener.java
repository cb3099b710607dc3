/*
 * Handles the OK button of the delete-user dialog: it sends message code 2 with the row position
 * to the adapter's handler, then closes the dialog. The position is fixed when showDeleteConfirm
 * creates the listener.
 */
package com.taltevik.jdmbp.adapter;

import android.os.Message;
import android.view.View;

import com.taltevik.jdmbp.component.MessageDialog;

/**
 * 删除确认框-确认点击事件监听
 */
class ConfirmDeleteClickListener implements View.OnClickListener {
	private final int position;

	private final MessageDialog dialog;

	final UserListAdapter adapter;

	ConfirmDeleteClickListener(UserListAdapter userListAdapter, int position,
			MessageDialog dialog) {
		adapter = userListAdapter;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 消息2：删除用户
		Message msg = adapter.handler.obtainMessage(2, Integer.valueOf(position));
		adapter.handler.sendMessage(msg);
		dialog.dismiss();
	}
}
