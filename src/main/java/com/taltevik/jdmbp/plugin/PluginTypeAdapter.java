package com.taltevik.jdmbp.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * List adapter for plugin types; each element of types must be a PluginType, since getView casts
 * it.
 */
public class PluginTypeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	List types;
	final PluginFragment owner;

	public PluginTypeAdapter(PluginFragment owner, Context context, List types) {
		super();
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
		this.types = types;
	}

	public void setTypes(List types) {
		this.types = types;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return types != null ? types.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end of the list or when the list is null.
		return (types != null && types.size() > position) ? types.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Read before the recycle check so both the new and the reused row get this position's
		// name.
		String typeName = ((PluginType)types.get(position)).getName();
		ViewHolder viewHolder;
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_plugintypelist, null);
			viewHolder.imageViews = new ImageView[2];
			viewHolder.imageViews[0] = (ImageView) convertView.findViewById(R.id.left_logo_imageview);
			viewHolder.imageViews[1] = (ImageView) convertView.findViewById(R.id.right_imageview);
			viewHolder.textViews = new TextView[1];
			viewHolder.textViews[0] = (TextView) convertView
					.findViewById(R.id.middle_plugintype_textview);

			// The type icon is set only when a row is first inflated; a recycled row keeps the icon
			// of the type it was built for, while its text is updated below.
			PluginFragment.showTypeIcon(owner, viewHolder.imageViews[0], typeName);

			convertView.setTag(viewHolder);
		}

		viewHolder.textViews[0].setText(typeName);

		return convertView;
	}
 
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
