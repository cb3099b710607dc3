/*
 * Saves a message-subscription switch change for one MessageType through the activity's
 * subscribeService. It passes the type id, 1 for on or 0 for off, and the type's user name, then
 * writes a subscribe flag to preferences.
 */
package com.taltevik.jdmbp.activities;

import android.widget.CompoundButton;

import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.util.PrefUtils;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MessageSubscribeActivity activity;
    private final MessageType messageType;

    SwitchCheckListener(MessageSubscribeActivity activity, MessageType messageType) {
        this.activity = activity;
        this.messageType = messageType;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.subscribeService.updateSubscribed(this.messageType.getTypeId(), 1, this.messageType.getUserName());
        } else {
            this.activity.subscribeService.updateSubscribed(this.messageType.getTypeId(), 0, this.messageType.getUserName());
        }
        // Always "1", marking that a subscription changed, not whether it is now on.
        PrefUtils.putString("subscribe", "1");
    }
}
