/*
 * Binds a list of PluginComment items to rows of the comment list, each row showing three text
 * fields and a star rating. Row views are reused through a ViewHolder stored in the view's tag.
 * Items can be swapped with setItems followed by notifyDataSetChanged.
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltevik.jdmbp.domain.PluginComment;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * 
 *评论列表Adapter
 */
public class AppraiseCommentAdapter extends BaseAdapter {
	final PluginAppraiseActivity activity;

	private LayoutInflater inflater;

	/**
	 * Raw list of PluginComment objects; null is allowed and treated as an empty list.
	 */
	List items;

	public AppraiseCommentAdapter(PluginAppraiseActivity activity,
			Context context, List items) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		// Positions past the end return null rather than throwing.
		if (null == items || items.size() <= position) {
			return null;
		}
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view without a holder tag is inflated afresh, so only tagged views are
		// reused.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_appriselist, null);
			holder.textViews = new TextView[3];
			holder.textViews[0] = (TextView) convertView
					.findViewById(R.id.left_time_textview);
			holder.textViews[1] = (TextView) convertView
					.findViewById(R.id.left_comment_textview);
			holder.textViews[2] = (TextView) convertView
					.findViewById(R.id.username_textview);
			
			holder.ratingBars = new RatingBar[1];
			holder.ratingBars[0] = (RatingBar) convertView.findViewById(R.id.ratingbar);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any failure while binding, such as an element that is not a PluginComment, is swallowed
		// and the row keeps whatever it showed before.
		try {
			
			if(items != null && items.size() > 0) {
				holder.textViews[0].setText(((PluginComment)items.get(position)).getNickname());
				holder.textViews[1].setText(((PluginComment)items.get(position)).getContent());
				holder.textViews[2].setText(((PluginComment)items.get(position)).getTitle());
				
				// 三项评分的平均值
				double star = 0;
				star += ((PluginComment)items.get(position)).getScore();
				star += ((PluginComment)items.get(position)).getLongitude();
				star += ((PluginComment)items.get(position)).getLatitude();
				// The rating is the average of score, longitude and latitude; for example, values
				// 5, 4 and 3 sum to 12, giving a rating of 4.0.
				star = star / 3;
				holder.ratingBars[0].setRating((float) star);
			}
			
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
}
