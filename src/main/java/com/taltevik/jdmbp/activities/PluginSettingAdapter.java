/*
 * Expandable-list adapter for MyPluginSettingActivity. Each group is a PluginType row with its
 * name and an icon chosen by the activity. Each child is a PluginFav row with a logo, app name and
 * on/off switch. groups and children are parallel lists: children.get(g) is the list of PluginFav
 * for group g. Switch changes go to PluginSettingCheckListener, which saves the status and asks
 * the activity to refresh that group. PluginSettingHandler supplies both lists at first and later
 * replaces them through the setters.
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.component.FadeInImageListener;
import com.taltevik.jdmbp.component.SwitchButton;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class PluginSettingAdapter extends BaseExpandableListAdapter {
    final MyPluginSettingActivity activity;

    /**
     * One fade-in listener is shared by every logo load.
     */
    ImageLoadingListener imageListener = new FadeInImageListener();
    private LayoutInflater inflater;
    List children;
    List groups;

    public PluginSettingAdapter(MyPluginSettingActivity activity, Context ctx, List groups, List children) {
        this.activity = activity;

        this.inflater = LayoutInflater.from(ctx);
        this.groups = groups;
        this.children = children;
    }

    /**
     * Unlike getChildrenCount, this performs no null or bounds checks.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) this.children.get(groupPosition)).get(childPosition);
    }

    /**
     * Position-based ids, consistent with hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled child row carrying a holder skips inflation and view lookup.
        if ((convertView != null) && (convertView.getTag() != null)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.item_messagesubscribe, null);

            holder.imageViews = new ImageView[1];
            holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.left_logo_imageview);
            // Forces the logo to 80 by 80 pixels on each newly inflated row.
            android.view.ViewGroup.LayoutParams params = holder.imageViews[0].getLayoutParams();
            params.height = 80;
            params.width = 80;
            holder.imageViews[0].setLayoutParams(params);
            holder.textViews = new TextView[1];

            holder.textViews[0] = ((TextView) convertView.findViewById(R.id.middle_msgtype_textview));

            holder.switchButtons = new SwitchButton[1];

            holder.switchButtons[0] = ((SwitchButton) convertView.findViewById(R.id.right_switch));

            convertView.setTag(holder);
        }

        // Assumes children holds one list per group index, aligned with groups.
        PluginFav plugin = (PluginFav) ((List) this.children.get(groupPosition)).get(childPosition);

        // A getIsDefault value of 1 turns the switch on, and any other value turns it off. Both
        // branches are needed because a recycled row keeps the previous switch state.
        if (plugin.getIsDefault() == 1) {
            holder.switchButtons[0].setSwitchState(true);
        } else {
            holder.switchButtons[0].setSwitchState(false);
        }

        holder.textViews[0].setText(plugin.getAppName());

        // A listener is set on each bind so the switch acts on this row's plugin and group, not on
        // whatever item a recycled row last showed.
        holder.switchButtons[0].setOnCheckedChangeListener(new PluginSettingCheckListener(this, plugin, groupPosition));

        // The logo loads asynchronously through the activity's shared image loader and display
        // options.
        this.activity.imageLoader.displayImage(plugin.getLogo(), holder.imageViews[0], this.activity.imageOptions, this.imageListener);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;

        // Returns 0 when children is null or empty, or when this group's entry is null or empty; a
        // group with an empty list shows no children.
        if ((this.children != null) && (this.children.size() >= 1) && (this.children.get(groupPosition) != null) && (((List) this.children.get(groupPosition)).size() >= 1)) {
            childrenCount = ((List) this.children.get(groupPosition)).size();
        }

        return childrenCount;
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        int groupCount = 0;
        // A null or empty groups list gives zero groups.
        if ((this.groups != null) && (this.groups.size() >= 1)) {
            groupCount = this.groups.size();
        }
        return groupCount;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String typeName = ((PluginType) this.groups.get(groupPosition)).getTypeName();

        ViewHolder holder = null;
        if ((convertView != null) && (convertView.getTag() != null)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.item_myplugin_father, null);

            holder.imageViews = new ImageView[2];

            holder.imageViews[0] = ((ImageView) convertView.findViewById(R.id.left_logo_imageview));

            holder.textViews = new TextView[2];
            holder.textViews[0] = ((TextView) convertView.findViewById(R.id.left_plugintype_textview));

            holder.textViews[1] = ((TextView) convertView.findViewById(R.id.right_textview));

            // The right text view is made visible only at inflation; recycled group rows keep
            // that, and its text is not set here.
            holder.textViews[1].setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        }

        holder.textViews[0].setText(typeName);

        // The activity chooses the group icon from the type name.
        this.activity.setPluginIcon(holder.imageViews[0], typeName);

        return convertView;
    }

    /**
     * false matches the position-based ids above, which shift whenever the lists change.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Setters only swap references; PluginSettingHandler calls notifyDataSetChanged after setting
     * both.
     */
    public void setChildren(List children) {
        this.children = children;
    }

    public void setGroups(List groups) {
        this.groups = groups;
    }
}
