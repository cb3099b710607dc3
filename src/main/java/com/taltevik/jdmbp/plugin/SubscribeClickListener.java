/*
 * Settings-button handler of the message tab. It sets the shared splash flag and opens the message
 * subscription screen from the fragment.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.MessageSubscribeActivity;

class SubscribeClickListener implements View.OnClickListener {
    final MessageFragment owner;

    SubscribeClickListener(MessageFragment messageFragment) {
        this.owner = messageFragment;
    }

    public void onClick(View view) {
        AppApplication.splashShown = true;
        // 进入消息订阅界面
        Intent intent = new Intent(AppApplication.getContext(), MessageSubscribeActivity.class);
        owner.startActivity(intent);
    }
}
