/*
 * Handles a tap on one period button. It records the chosen day, marks only that position as
 * selected in dateSelection, sets the price from priceMap for the same position, and posts message
 * 0 so the grids redraw.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

/**
 * 周期按钮点击事件
 */
class DetailsPeriodClickListener implements View.OnClickListener {
	private final int position;
	final DetailsPeriodAdapter adapter;

	DetailsPeriodClickListener(DetailsPeriodAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// 设置当前周期
		this.adapter.activity.selectedDay = (String) this.adapter.activity.dayList.get(this.position);
		
		// 其余按钮变灰
		int buttonCount = this.adapter.activity.dateSelection.size();
		for (int index = 0; index < buttonCount; index ++) {
			if (index == this.position) {
				this.adapter.activity.dateSelection.put(String.valueOf(index), "1");
			} else {
				this.adapter.activity.dateSelection.put(String.valueOf(index), "0");
			}
		}
		
		// 设置价格
		this.adapter.activity.price = (String) this.adapter.activity.priceMap.get(String.valueOf(this.position));
		// priceMap is keyed by the same position string as dateSelection.
		this.adapter.activity.priceView.setText(this.adapter.activity.price + "元");
		// 更新周期按钮
		this.adapter.activity.postMessage(0);
	}
}
