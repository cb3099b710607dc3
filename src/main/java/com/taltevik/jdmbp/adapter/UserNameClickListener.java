/*
 * Reports a tap on a user's name by sending message code 1 to the adapter's handler. The row
 * position is boxed as an Integer in Message.obj, for example obj 0 for the first row.
 */
package com.taltevik.jdmbp.adapter;

import android.os.Message;
import android.view.View;

/**
 * 用户列表adapter-TextView点击事件监听
 */
class UserNameClickListener implements View.OnClickListener {
	private final int position;
	final UserListAdapter adapter;

	UserNameClickListener(UserListAdapter userListAdapter, int position) {
		adapter = userListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// 消息1：选中用户
		Message msg = adapter.handler.obtainMessage(1, Integer.valueOf(position));
		adapter.handler.sendMessage(msg);
	}
}
