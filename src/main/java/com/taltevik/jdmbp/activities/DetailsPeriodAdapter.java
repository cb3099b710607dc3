/*
 * Fills the period grid on the details screen with one button per entry of the activity's dayList,
 * labels each by its day count and highlights the selected one. Selection state lives in the
 * activity's dateSelection map, keyed by position string. Each button gets a
 * DetailsPeriodClickListener, which updates that map and the price.
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

/**
 * 
 * 周期按钮填充
 */
public class DetailsPeriodAdapter extends BaseAdapter {
	/**
	 * The adapter has no list of its own; it reads dayList and dateSelection from this activity on
	 * every call.
	 */
	final PluginDetailsActivity activity;

	private LayoutInflater inflater;

	public DetailsPeriodAdapter(PluginDetailsActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return this.activity.dayList != null
				&& this.activity.dayList.size() > 0 ? this.activity.dayList.size() : 0;
	}

	public Object getItem(int position) {
		return this.activity.dayList != null
				&& this.activity.dayList.size() > 0 ? this.activity.dayList.get(position): null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_plugin_button, null);
			holder.buttons = new Button[1];
			holder.buttons[0] = (Button) convertView.findViewById(R.id.plugin_details_button);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A day value that is not numeric, such as the unknown-days placeholder, matches no period
		// and is shown as unknown.
		int day = 0;
		try {
			// Day counts are stored as strings and parsed here; a null list or a null entry also
			// falls into the catch.
			day = Integer.valueOf((String) this.activity.dayList.get(position));
		} catch (Exception e) {
			day = Integer.MAX_VALUE;
		}
		
		String daysString = "未知";
		// Zero means free. A negative count means a free period of that many days, so -7 gives
		// 免费7天. Positive counts map by range: 30 gives 一个月, 90 gives 一季度, 180 gives 半年 and 365
		// gives 一年. Values outside every range, such as 45, stay 未知.
		switch (day) {
		case 0:daysString = "免费";break;
		default:
			if (day < 0) {
				daysString = "免费" + String.valueOf(Math.abs(day)) + "天";
			} else if (day > 25 && day < 32) {
				daysString = "一个月";
			} else if (day > 80 && day < 100) {
				daysString = "一季度";
			} else if (day > 170 && day < 190) {
				daysString = "半年";
			} else if (day > 355 && day < 370) {
				daysString = "一年";
			} 
			
			break;
		}
		
		holder.buttons[0].setText(daysString);
		
		// 设置按钮被点击状态
		if (TextUtils.equals((CharSequence) this.activity.dateSelection.get(String.valueOf(position)), "1")) {
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(this.activity.getResources().getColor(R.color.white));
		} else {
			holder.buttons[0].setBackgroundResource(R.drawable.order_arg_but);
			holder.buttons[0].setTextColor(this.activity.getResources().getColor(R.color.black));
		}
		
		// 设置周期点击监听事件
		holder.buttons[0].setOnClickListener(new DetailsPeriodClickListener(this, position));
		
		return convertView;
	}
}
