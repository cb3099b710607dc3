/*
 * Closes the delete-user confirmation dialog built by UserListAdapter.showDeleteConfirm. It sends
 * nothing to the adapter's handler, so no user is removed.
 */
package com.taltevik.jdmbp.adapter;

import android.view.View;

import com.taltevik.jdmbp.component.MessageDialog;

/**
 * 删除用户-确认框取消点击事件监听
 */
class CancelClickListener implements View.OnClickListener {
	private final MessageDialog dialog;
	final UserListAdapter adapter;

	CancelClickListener(UserListAdapter userListAdapter, MessageDialog dialog) {
		adapter = userListAdapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
