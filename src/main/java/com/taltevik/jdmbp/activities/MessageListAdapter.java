/*
 * Binds the message list of MessageListActivity to rows that show each message's creation time and
 * title. Read state is shown through the title's weight and color. MessageListHandler creates the
 * adapter on the first load and later calls setMessages followed by notifyDataSetChanged. The
 * adapter keeps the list reference it is given and reads it directly on every call.
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.mobileplugin.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    final MessageListActivity activity;

    private LayoutInflater inflater;
    List messages;

    public MessageListAdapter(MessageListActivity activity, Context ctx, List messages) {
        this.activity = activity;

        this.inflater = LayoutInflater.from(ctx);
        this.messages = messages;
    }

    /**
     * A null list counts as zero rows rather than failing.
     */
    public int getCount() {
        int count = 0;
        if (this.messages != null) {
            count = this.messages.size();
        }

        return count;
    }

    /**
     * Returns null for a null list or a position past the end, e.g. position 3 of a two-item list.
     */
    public Object getItem(int position) {
        Object item = null;
        if ((this.messages != null) && (this.messages.size() > position)) {
            item = this.messages.get(position);
        }

        return item;
    }

    /**
     * Row position doubles as the id, so ids shift whenever the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        com.taltevik.jdmbp.util.ViewHolder holder = null;
        // Reuses the holder only when the recycled row carries one as its tag; otherwise inflates
        // item_messagelist and caches its views in a new holder.
        if ((convertView != null) && (convertView.getTag() != null)) {
            holder = (com.taltevik.jdmbp.util.ViewHolder) convertView.getTag();
        } else {
            holder = new com.taltevik.jdmbp.util.ViewHolder();

            convertView = this.inflater.inflate(R.layout.item_messagelist, null);

            holder.imageViews = new ImageView[1];
            holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.right_imageview);

            // Slot 0 holds the time and slot 1 the title; the binding code below depends on this
            // order.
            holder.textViews = new TextView[2];
            holder.textViews[0] = (TextView) convertView.findViewById(R.id.left_time_textview);
            //消息标题
            holder.textViews[1] = (TextView) convertView.findViewById(R.id.left_msgtitle_textview);

            convertView.setTag(holder);
        }
        // With a null or empty list the row is returned without new text.
        if ((this.messages != null) && (this.messages.size() > 0)) {
            String msgTitle = ((Messages) this.messages.get(position)).getMsgTitle();

            holder.textViews[1].setText(msgTitle);
            String time = ((Messages) this.messages.get(position)).getCreateTime();

            holder.textViews[0].setText(time);
            int isRead = ((Messages) this.messages.get(position)).getRead();
            // A getRead value of 1 gives a bold black title, and any other value gives normal gray
            // text. Both branches set both properties because a recycled row would otherwise keep
            // the last row's styling.
            if (isRead == 1) {
                CommonUtils.setTextBold(holder.textViews[1], true);
                holder.textViews[1].setTextColor(Color.BLACK);
            } else {
                CommonUtils.setTextBold(holder.textViews[1], false);
                holder.textViews[1].setTextColor(Color.GRAY);
            }
        }

        return convertView;
    }

    /**
     * Only swaps the reference; the list view redraws after notifyDataSetChanged is called.
     */
    public void setMessages(List messages) {
        this.messages = messages;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
