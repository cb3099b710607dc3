/*
 * Handles the delete icon on a user row by asking the adapter to show the confirmation dialog for
 * that row's position.
 */
package com.taltevik.jdmbp.adapter;

import android.view.View;

import com.taltevik.jdmbp.activities.LoginActivity;

/**
 * 用户列表adapter-删除图标点击事件监听
 */
class DeleteClickListener implements View.OnClickListener {
	private final int position;
	final UserListAdapter adapter;

	DeleteClickListener(UserListAdapter userListAdapter, int position) {
		adapter = userListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The adapter's context is cast to LoginActivity, so any other context throws
		// ClassCastException here. While that activity is finishing, no dialog is opened.
		if (((LoginActivity) adapter.context).isFinishing())
			return;

		adapter.showDeleteConfirm(position);
	}
}
