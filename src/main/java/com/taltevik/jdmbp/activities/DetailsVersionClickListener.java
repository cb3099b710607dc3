/*
 * Forwards a version button tap to the activity's selectVersion with the adapter's list and the
 * tapped position, leaving selection and display to the activity.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

/**
 * 版本按钮点击事件
 */
class DetailsVersionClickListener implements View.OnClickListener {
	private final int position;
	final DetailsVersionAdapter adapter;

	DetailsVersionClickListener(DetailsVersionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// 选择当前按钮，并调用相关逻辑处理，展示数据
		this.adapter.activity.selectVersion(this.adapter.items, this.position);
	}
}
