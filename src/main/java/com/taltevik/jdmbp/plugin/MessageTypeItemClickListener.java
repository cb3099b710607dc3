/*
 * Opens the message list for a tapped type, passing the type as the msgType extra. It also marks
 * the fragment to reload when it resumes.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.MessageListActivity;
import com.taltevik.jdmbp.domain.MessageType;

class MessageTypeItemClickListener implements AdapterView.OnItemClickListener {
    final MessageFragment owner;

    MessageTypeItemClickListener(MessageFragment messageFragment) {
        this.owner = messageFragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // 记录在回到消息页面时需要更新一次页面。
        owner.refreshOnResume = true;

        // The list position is one higher than the index in messageTypes, so position 1 opens type
        // 0.
        MessageType messageType = (MessageType) owner.messageTypes.get(position - 1);
        // 启动消息类别的消息列表
        AppApplication.splashShown = true;
        Intent intent = new Intent(AppApplication.getContext(), MessageListActivity.class);
        intent.putExtra("msgType", messageType);
        owner.startActivity(intent);
    }
}
