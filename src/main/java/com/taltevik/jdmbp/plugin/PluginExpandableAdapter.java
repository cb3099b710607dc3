/*
 * Backs the favorites expandable list. Each group is one plugin type from typeList, and its
 * children are the PluginFav entries in the favLists list at the same index. The two lists are
 * parallel, so index i of favLists must hold the favorites for type i, which
 * PluginFragment.buildFavLists ensures. Child rows reuse a ViewHolder tag and get fresh click
 * listeners on every bind: the row goes to FavDetailsClickListener and its button to
 * FavActionClickListener. The setters only swap references, so callers must call
 * notifyDataSetChanged afterward, as FragmentHandler does.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

public class PluginExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Group data; each element is cast to PluginType when rendered.
	 */
	List typeList;
	/**
	 * Holds one List of PluginFav per group, in typeList order. An entry may be null, and
	 * getChildrenCount counts a null entry as zero children.
	 */
	List favLists;
	final PluginFragment fragment;

	public PluginExpandableAdapter(PluginFragment fragment, Context context,List types, List favLists) {
		inflater = LayoutInflater.from(context);
		this.typeList = types;
		this.favLists = favLists;
		this.fragment = fragment;
	}

	public void setFavLists(List favLists) {
		this.favLists = favLists;
	}

	public void setTypes(List types) {
		this.typeList = types;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) this.favLists.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, not plugin ids, so reordering the data changes which
		// row an id refers to.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PluginFav fav = (PluginFav) ((List) favLists.get(groupPosition)).get(childPosition);
		// A recycled view is reused only if it carries a holder; otherwise item_myplugin_child is
		// inflated and its subviews are cached in a new holder.
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.item_myplugin_child, null);
			holder.imageViews = new ImageView[1];
			holder.imageViews[0] = (ImageView) convertView
					.findViewById(R.id.left_logo_imageview);
			holder.textViews = new TextView[4];
			holder.textViews[0] = ((TextView) convertView
					.findViewById(R.id.middle_name_textview));
			holder.textViews[1] = ((TextView) convertView
					.findViewById(R.id.middle_describe_textview));
			holder.textViews[2] = ((TextView) convertView
					.findViewById(R.id.right_date_textview));
			holder.textViews[3] = ((TextView) convertView
					.findViewById(R.id.middle_usercount_textview));

			holder.buttons = new Button[1];
			holder.buttons[0] = ((Button) convertView
					.findViewById(R.id.right_open_button));
			convertView.setTag(holder);
		}
		
		// Loads the logo asynchronously with the fragment's shared options, which show the default
		// plugin icon while loading, for an empty URI and on failure.
		this.fragment.imageLoader.displayImage(fav.getLogo(),
				holder.imageViews[0], this.fragment.imageOptions);
		
		int status = fav.getStatus();
		
		holder.textViews[0].setText(fav.getAppName());
		holder.textViews[1].setText(fav.getDescription());

		holder.textViews[3].setText(String.valueOf(fav.getUserCount()));
		
		// The status picks the button face: 3 is open, 2 is renew with an expiry note, 4 is
		// confirming, and anything else is order. Every other branch blanks the date field because
		// a recycled view may still show an old expiry note.
		if (status == 3) {
			holder.buttons[0].setText("打开应用");
			holder.buttons[0].setBackgroundResource(R.drawable.open_service_but);
			holder.buttons[0].setTextColor(this.fragment.getResources().getColor(R.color.plugin_light_red));
			holder.textViews[2].setText("");
		}else if(status == 2){
			holder.buttons[0].setText("续订");
			holder.textViews[2].setText("已经到期");
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(this.fragment.getResources().getColor(R.color.white));
		}else if(status == 4){
			holder.buttons[0].setText("确认中");
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
			holder.buttons[0].setTextColor(this.fragment.getResources().getColor(R.color.white));
			holder.textViews[2].setText("");
		}else{
			holder.buttons[0].setText("订购");
			holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);	
			holder.buttons[0].setTextColor(this.fragment.getResources().getColor(R.color.white));
			holder.textViews[2].setText("");
		}
		
		// Listeners are replaced on each bind so a recycled row never acts on the fav it showed
		// before.
		convertView.setOnClickListener(new FavDetailsClickListener(this,fav));
		
		holder.buttons[0].setOnClickListener(new FavActionClickListener(this,fav,status));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when favLists is null or empty or when this group's entry is null, so a type
		// with no favorites appears as an empty group.
		if ((this.favLists != null) && (this.favLists.size() >= 1)) {
			if((this.favLists.get(groupPosition) != null) && 
					(((List) this.favLists.get(groupPosition)).size() >= 1))
					return ((List) this.favLists.get(groupPosition)).size();
			return 0;
		}

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.typeList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null typeList counts as no groups.
		if ((this.typeList != null) && (this.typeList.size() >= 1)) {
			return this.typeList.size();
		}

		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String pluginTypeName = ((PluginType) this.typeList.get(groupPosition)).getName();
		
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myplugin_father, null);
			holder.imageViews = new ImageView[2];
			holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.left_logo_imageview);
			holder.imageViews[1] = (ImageView) convertView.findViewById(R.id.right_imageview);
			// The arrow is made visible once, when the view is inflated, and recycled views keep
			// it visible.
			holder.imageViews[1].setVisibility(View.VISIBLE);
			
			holder.textViews = new TextView[1];
			holder.textViews[0] = (TextView) convertView.findViewById(R.id.left_plugintype_textview);
			convertView.setTag(holder);
		}
		
		holder.textViews[0].setText(pluginTypeName);
		// Picks the category drawable by exact name match in PluginFragment.setTypeIcon.
		PluginFragment.showTypeIcon(this.fragment, holder.imageViews[0], pluginTypeName);

		// The arrow points down when the group is expanded and right when it is collapsed.
		if (isExpanded) {
			holder.imageViews[1]
					.setImageResource(R.drawable.sword_bottom);
		} else {
			holder.imageViews[1].setImageResource(R.drawable.sword_bold_right);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
