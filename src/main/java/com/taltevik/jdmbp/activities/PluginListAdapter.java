/*
 * Binds a category's plugin list to row views, reusing rows through a ViewHolder kept in the view
 * tag. getView reads one PluginFav per position, fills in the text, rating and logo, and styles
 * the action button by status. It also attaches fresh listeners, so taps reach
 * PluginActionClickListener and PluginItemClickListener with that row's data. The list is held by
 * reference and can be swapped with setPlugins; the list view shows the change only after
 * notifyDataSetChanged.
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltevik.jdmbp.component.FadeInImageListener;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class PluginListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final PluginListActivity activity;

	/**
	 * Raw list whose elements getView casts to PluginFav; a null list counts as empty.
	 */
	List plugins;

	public PluginListAdapter(PluginListActivity activity,Context context, List plugins) {
		this.activity=activity;
		inflater = LayoutInflater.from(context);

		this.plugins = plugins;
	}
	
	/**
	 * One fade-in listener shared by every logo load started from this adapter.
	 */
	ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	public void setPlugins(List plugins) {
		this.plugins = plugins;
	}

	public int getCount() {
		return plugins != null ? plugins.size() : 0;
	}

	public Object getItem(int position) {
		// Checks only the upper bound: a position at or beyond the size, or a null list, yields
		// null.
		return plugins != null && plugins.size() > position ? plugins
				.get(position) : null;
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered or
		// replaced.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// No null or bounds check here, because the list view requests only positions below
		// getCount.
		final PluginFav fav=(PluginFav) plugins.get(position);
		final int status=fav.getStatus();
		ViewHolder holder;
		// A recycled view without a holder tag is treated like no view, and a new row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_pluginlist, null);

			holder.imageViews = new ImageView[1];
			holder.imageViews[0] = (ImageView) convertView
					.findViewById(R.id.left_logo_imageview);
			holder.textViews = new TextView[4];
			holder.textViews[0] = (TextView) convertView
					.findViewById(R.id.middle_name_textview);
			holder.textViews[1] = (TextView) convertView
					.findViewById(R.id.middle_describe_textview);
			holder.textViews[2] = (TextView) convertView
					.findViewById(R.id.middle_usercount_textview);
			holder.textViews[3] = (TextView) convertView
					.findViewById(R.id.right_price_textview);
			holder.buttons = new Button[1];
			holder.buttons[0] = (Button) convertView
					.findViewById(R.id.right_open_button);
			holder.ratingBars = new RatingBar[1];
			holder.ratingBars[0] = (RatingBar) convertView
					.findViewById(R.id.ratingbar);

			// Storing the holder lets later binds of this row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViews[0].setText(fav.getAppName());
		holder.textViews[1].setText(fav.getDescription());
		holder.textViews[2].setText(String.valueOf(fav.getUserCount()));
		holder.ratingBars[0].setRating(Integer.valueOf(
				fav.getEvaluationCount()).intValue());
		holder.textViews[3].setText(fav.getPriceSection());
		// Every branch sets the text, background and color, so a recycled button never keeps the
		// previous row's look. Status 3 gets the open style, 2 the renew label, 4 the confirming
		// label, and anything else the order label.
		if (status==3) {
			holder.buttons[0].setText("打开应用");
			holder.buttons[0]
					.setBackgroundResource(R.drawable.open_service_but);
			holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.plugin_light_red));
		} else if (status==2) {
			holder.buttons[0].setText("续订");
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.white));
		} else if (status==4) {
			holder.buttons[0].setText("确认中");
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.white));
		}else {
			holder.buttons[0].setText("订购");
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.white));
		}

		// New listeners on each bind capture this row's fav, status and position, replacing those
		// left from the row's previous use.
		holder.buttons[0].setOnClickListener(new PluginActionClickListener(this,fav,status));

		convertView.setOnClickListener(new PluginItemClickListener(this,fav,position));

		activity.imageLoader.displayImage(fav.getLogo(), holder.imageViews[0],
				activity.imageOptions,imageLoadingListener);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
