/*
 * Fills one pager page's grid of plugins. Each cell shows the plugin name, its logo through the
 * owner's image loader and options, and a recommend badge. Each cell also gets a
 * PluginClickListener bound to its position and status. Cells are reused through a ViewHolder
 * stored as the view's tag.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * 网格类型的应用列表。
 */
class PluginGridAdapter extends BaseAdapter {
    /**
     * Shared field that every getView call overwrites, so it only holds the cell being bound right
     * now.
     */
    ViewHolder holder;
    /**
     * Only this page's slice of plugins, cut by the pager adapter. Positions index into this
     * slice, not the full list.
     */
    List       plugins;

    private Context            context;
    final WorkPlatformFragment owner;

    public PluginGridAdapter(WorkPlatformFragment workPlatformFragment, Context context, List data) {
        this.owner = workPlatformFragment;
        this.plugins = data;
        this.context = context;
    }

    public void setPlugins(List plugins) {
        this.plugins = plugins;
    }

    public int getCount() {
        return this.plugins.size();
    }

    public Object getItem(int position) {
        return this.plugins.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        // Status is read per position. It decides the badge, shown for every status except 3, and
        // is passed to the click listener. The listener is replaced on each bind, so a reused cell
        // acts on its new position.
        int status = ((PluginFav) plugins.get(position)).getStatus();

        // The badge is looked up when a row is first inflated and shown or hidden for each item.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.plugin_grid_item, null);

            holder.textViews = new TextView[1];
            holder.textViews[0] = (TextView) view.findViewById(R.id.textView_work_item_plugin_name);

            holder.imageViews = new ImageView[2];
            holder.imageViews[0] = (ImageView) view.findViewById(R.id.imageView_work_item_plugin_logo);
            holder.imageViews[1] = (ImageView) view.findViewById(R.id.imageView_tuijian);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // 显示 推荐图标
        holder.imageViews[1].setVisibility(status != 3 ? View.VISIBLE : View.GONE);

        // 设置监听
        view.setOnClickListener(new PluginClickListener(this, position, status));

        holder.textViews[0].setText(((PluginFav) plugins.get(position)).getAppName());
        owner.imageLoader.displayImage(((PluginFav) plugins.get(position)).getLogo(), holder.imageViews[0],
                owner.imageOptions);

        return view;
    }
}
