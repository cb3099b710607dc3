/*
 * Adapts the fragment's message types to list rows, one row per type, with the latest message
 * title at the same index as the second line. Rows are inflated once and their views kept in a
 * ViewHolder tag for reuse. The fragment's handler replaces both lists through the setters and
 * then calls notifyDataSetChanged.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.util.ViewHolder;
import com.taltevik.mobileplugin.R;

import java.util.List;

/**
 * 消息列表中的所有类别适配器。
 */
public class MessageTypeAdapter extends BaseAdapter {
    final MessageFragment owner;

    List                  types;
    List                  messages;

    private LayoutInflater inflater;

    public MessageTypeAdapter(MessageFragment owner, Context context, List types, List messages) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
        this.types = types;
        this.messages = messages;
    }

    public void setMessages(List messages) {
        this.messages = messages;
    }

    public void setTypes(List types) {
        this.types = types;
    }

    /**
     * A null type list shows an empty list rather than failing.
     */
    public int getCount() {
        return types != null ? types.size() : 0;
    }

    /**
     * Positions past the end return null instead of throwing.
     */
    public Object getItem(int position) {
        return types != null && types.size() > position ? types.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a holder tag is inflated again, so only views made here are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_messagetypelist, null);
            holder.imageViews = new ImageView[3];
            holder.imageViews[0] = (ImageView) convertView.findViewById(R.id.left_logo_imageview);
            holder.imageViews[1] = (ImageView) convertView.findViewById(R.id.middle_newmsg_imageview);
            holder.imageViews[2] = (ImageView) convertView.findViewById(R.id.right_imageview);
            // Only two of the three text slots are looked up and bound; the third stays null.
            holder.textViews = new TextView[3];
            holder.textViews[0] = (TextView) convertView.findViewById(R.id.middle_msgtype_textview);
            holder.textViews[1] = (TextView) convertView.findViewById(R.id.middle_firstmsg_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 如果有消息列表则显示
        if (types != null && types.size() > 0) {
            // The badge is hidden only when both the unread count and the server's new-message
            // flag are 0; otherwise the badge and the title line are made visible. For example,
            // unread 0 with server flag 1 still shows the badge.
            holder.textViews[0].setText(((MessageType) types.get(position)).getName());
            // 消息数量为0, 且无新的消息时, 则不显示新消息标志
            if (((MessageType) types.get(position)).getUnreadCount() == 0
                    && ((MessageType) types.get(position)).getServerHasNewMsg() == 0) {
                holder.imageViews[1].setVisibility(View.INVISIBLE);
            } else {
                holder.textViews[1].setVisibility(View.VISIBLE);
                holder.imageViews[1].setVisibility(View.VISIBLE);
            }
        }

        // The placeholder text is used when this type has no message.
        String message = owner.getResources().getString(R.string.txt_not_anumber);
        // These checks cover a failed load (a null list), a list shorter than the types, and a
        // type that has no latest message.
        if (messages != null && messages.size() > position && messages.get(position) != null) {
            message = ((Messages) messages.get(position)).getMsgTitle();
        }

        holder.textViews[1].setText(message);
        return convertView;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
