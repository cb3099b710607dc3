/*
 * Binds a list of PluginFav search results to rows of the item_pluginlist layout for
 * SearchResultActivity. getView reuses rows through a ViewHolder kept in the view's tag, then
 * fills in logo, name, description, user count, rating and price and styles the action button by
 * plugin status. On each bind it attaches new click listeners carrying that row's plugin, status
 * and position. Those listeners reach back through the activity field to the data loader and to
 * navigation.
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

import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {


    final SearchResultActivity activity;


    private LayoutInflater inflater;
    /**
     * Package-visible so that SearchResultItemClickListener can read entries by position; it may
     * be null, which getCount treats as an empty list.
     */
    List plugins;

    public SearchResultListAdapter(SearchResultActivity searchResultActivity, Context context, List list) {

        super();
        activity = searchResultActivity;
        inflater = LayoutInflater.from(context);
        plugins = list;


    }

    /**
     * Only the reference is swapped, so rows on screen change once notifyDataSetChanged is called,
     * and later edits the caller makes to the list show up here.
     */
    public void setPlugins(List list) {
        plugins = list;
    }

    public int getCount() {
        if (plugins != null) {
            return plugins.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        // A null list or a position at or past the end gives null instead of throwing.
        if ((plugins != null) && (plugins.size() > position)) {
            return plugins.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not follow an entry when the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view without a tag is treated as new, so a row is reused only when it carries
        // a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pluginlist, null);

            holder.imageViews = new ImageView[1];
            holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.left_logo_imageview);

            holder.textViews = new TextView[4];
            holder.textViews[0] = (TextView) convertView.findViewById(R.id.middle_name_textview);
            holder.textViews[1] = (TextView) convertView.findViewById(R.id.middle_describe_textview);
            holder.textViews[2] = (TextView) convertView.findViewById(R.id.middle_usercount_textview);
            holder.textViews[3] = (TextView) convertView.findViewById(R.id.right_price_textview);

            holder.buttons = new Button[1];
            holder.buttons[0] = (Button) convertView.findViewById(R.id.right_open_button);

            holder.ratingBars = new RatingBar[1];
            holder.ratingBars[0] = (RatingBar) convertView.findViewById(R.id.ratingbar);

            // Storing the holder in the tag is what lets the reuse branch skip the findViewById
            // lookups.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast expects every entry to be a PluginFav; getView is only asked for positions
        // below getCount.
        PluginFav plugin = (PluginFav) plugins.get(position);

        activity.imageLoader.displayImage(
                plugin.getLogo(),
                holder.imageViews[0],
                activity.imageOptions);

        int state = plugin.getStatus();
        // Status 3 gets the open-app style with light-red text. Statuses 2 (renew) and 4
        // (confirming) share the home-button background with white text, and every other status is
        // shown as an order button.
        if (state == 3) {
            holder.buttons[0].setText("打开应用");
            holder.buttons[0].setBackgroundResource(R.drawable.open_service_but);
            holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.plugin_light_red));
        } else if (state == 2) {
            holder.buttons[0].setText("续订");
            holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
            holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.white));
        } else if (state == 4) {
            holder.buttons[0].setText("确认中");
            holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
            holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.buttons[0].setText("订购");
            holder.buttons[0].setBackgroundResource(R.drawable.show_home_but);
            holder.buttons[0].setTextColor(activity.getResources().getColor(R.color.white));
        }
        // Stays null if any step in the try block throws, and then the price text keeps whatever a
        // recycled row last showed.
        String[] priceParts = null;
        // Any exception, for example from a null or unparsable field, skips the rest of this block
        // without reporting, so the row still renders.
        try {

            holder.textViews[0].setText(plugin.getAppName());
            holder.textViews[1].setText(plugin.getDescription());
            holder.textViews[2].setText(String.valueOf(plugin.getUserCount()));
            holder.ratingBars[0].setRating(Integer.valueOf(plugin.getEvaluationCount()).intValue());
            String priceRange = plugin.getPriceSection();
            // Drops the first and last characters and splits on commas, so "[10,50]" gives "10"
            // and "50", and the row shows "10元/月". A section shorter than two characters makes
            // substring throw, which is caught here.
            priceRange = priceRange.substring(1, priceRange.length() - 1);
            priceParts = priceRange.split(",");
        } catch (Exception exception) {
        }

        // Only the lower bound is shown, also when the section holds a single value.
        if (priceParts != null && priceParts.length > 0) {
            holder.textViews[3].setText(new StringBuilder(String.valueOf(priceParts[0])).append("元/月").toString());
        }

        // New listeners are attached on every bind, so a recycled row never keeps the previous
        // row's plugin, status or position.
        holder.buttons[0].setOnClickListener(new PluginButtonClickListener(this, plugin, state));
        convertView.setOnClickListener(new SearchResultItemClickListener(this, plugin, position));

        return convertView;

    }


    /**
     * Only calls the superclass, so the behaviour is BaseAdapter's own.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}
