/*
 * Applies a refresh request to the fragment's list. For what 0, it creates and attaches the
 * adapter on first use; otherwise it swaps in the fragment's current types and messages and
 * notifies the adapter. Either way, it then ends the pull-to-refresh animation. A null message or
 * any other code changes nothing.
 */
package com.taltevik.jdmbp.plugin;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;

class MessageHandler extends Handler {
    final MessageFragment owner;

    MessageHandler(MessageFragment messageFragment) {
        this.owner = messageFragment;
    }

    public void handleMessage(Message message) {
        if (message != null) {
            super.handleMessage(message);
        } else {
            return;
        }

        switch (message.what) {
        case 0:
            if (owner.messageAdapter == null) {
                owner.messageAdapter = new MessageTypeAdapter(owner, AppApplication.getContext(), owner.messageTypes, owner.messages);
                owner.listView.setAdapter(owner.messageAdapter);
            } else {
                owner.messageAdapter.setTypes(owner.messageTypes);
                owner.messageAdapter.setMessages(owner.messages);
                owner.messageAdapter.notifyDataSetChanged();
            }
            owner.listView.onRefreshComplete();
            break;
        }
    }

}
