/*
 * Opens MessageDetailsActivity for a tapped row of the message list. It passes the matching
 * Messages entry from the activity's messages list as the "msg" extra.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.Messages;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListActivity activity;

    ItemClickListener(MessageListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list's header row shifts positions by one
        Messages message = (Messages) this.activity.messages.get(position - 1);
        // For example, a tap on list position 3 opens the entry at index 2 of messages.
        Intent intent = new Intent(AppApplication.getContext(), MessageDetailsActivity.class);
        // putExtra only accepts an object through its Serializable or Parcelable overloads, so
        // Messages must be one of those types.
        intent.putExtra("msg", message);
        this.activity.startActivity(intent);
    }
}
