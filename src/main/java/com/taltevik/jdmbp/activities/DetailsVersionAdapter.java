/*
 * Fills the version grid on the details screen with one button per PluginVersion, labelled by
 * version name. Selection is read from the activity's versionSelection map, keyed by position
 * string. Taps go through DetailsVersionClickListener to the activity's selectVersion.
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taltevik.jdmbp.domain.PluginVersion;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * 
 * 版本按钮填充
 */
public class DetailsVersionAdapter extends BaseAdapter {
	final PluginDetailsActivity activity;

	private LayoutInflater inflater;

	/**
	 * List of PluginVersion objects; null or empty gives no buttons. The click listener also
	 * passes this list to selectVersion.
	 */
	List items;

	public DetailsVersionAdapter(PluginDetailsActivity activity,
			Context context, List items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : null;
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
		
		// Each element must be a PluginVersion, or the cast fails while the grid is laid out.
		holder.buttons[0].setText(((PluginVersion) items.get(position)).getVersionName());
		
		// 设置按钮被点击状态
		if (TextUtils.equals((CharSequence) this.activity.versionSelection.get(String.valueOf(position)), "1")) {
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(this.activity.getResources().getColor(R.color.white));
		} else {
			holder.buttons[0].setBackgroundResource(R.drawable.order_arg_but);
			holder.buttons[0].setTextColor(this.activity.getResources().getColor(R.color.black));
		}
		
		// 设置版本点击监听事件
		holder.buttons[0].setOnClickListener(new DetailsVersionClickListener(this, position));
		
		return convertView;
	}
}
