/*
 * Runnable that sets the read value of the detail activity's message to 0 and saves it through a
 * new MessageManager, which it also stores on the activity.
 */
package com.taltevik.jdmbp.activities;

import com.taltevik.jdmbp.manager.MessageManager;

/**
 * 更新Message阅读状态
 */
class MessageReadUpdater implements Runnable {
    final MessageDetailsActivity activity;

    MessageReadUpdater(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * 更新Message信息。
     */
    @Override
    public void run() {
        activity.messageRepository = new MessageManager();
        activity.message.setRead(0);
        activity.messageRepository.updateMessage(activity.message);
    }
}
