/*
 * Reads and writes Messages rows through ActiveAndroid. Lookups, the read-flag update and the bulk
 * delete all filter on userName, so several accounts can share one table. Listings and the
 * latest-message query sort newest first by createtime. Saves and single deletes of whole objects
 * run inside a transaction, while the update and the bulk delete run as single statements.
 */
package com.taltevik.jdmbp.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.taltevik.jdmbp.domain.Messages;

import java.util.List;

public class MessageDao {

    /**
     * executeSingle yields the first matching row, or null when there is none.
     */
    public Messages findMessage(int messageId, String username) {
        return new Select().from(Messages.class)
                .where("msgId = ? and userName = ?", messageId, username).executeSingle();
    }

    /**
     * Ordered by createtime descending, so index 0 is the newest message of the type.
     */
    public List<Messages> listMessagesByType(String userName, int msgType) {
        return new Select().from(Messages.class).where("userName = ? and type = ?", userName, msgType)
                .orderBy("createtime DESC").execute();
    }

    /**
     * Only the isRead column changes; the per-type unreadCount kept by MessageTypeDao is not
     * adjusted here.
     */
    public void markRead(int messageId, int flag, String userName) {
        new Update(Messages.class).set("isRead = ?", flag).where("msgId = ? and userName = ?", messageId, userName).execute();
    }

    public void saveMessage(Messages message) {
        ActiveAndroid.beginTransaction();
        try {
            message.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * All saves share one transaction, so if any save throws, setTransactionSuccessful is skipped
     * and the earlier inserts are rolled back too.
     */
    public void saveMessages(List<Messages> messages) {
        ActiveAndroid.beginTransaction();
        int count = messages.size();
        try {
            for (int i = 0; i < count; i++) {
                messages.get(i).save();
            }
            ActiveAndroid.setTransactionSuccessful();
            return;
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Sorting newest first and limiting to one row picks the latest message of the type; an empty
     * or null result gives null.
     */
    public Messages findLatestMessage(int msgType, String userName) {
        List<Messages> messages = new Select().from(Messages.class)
                .where("type = ? and userName = ?", msgType, userName)
                .orderBy("createtime DESC").limit(1).execute();
        if ((messages == null) || (messages.size() < 1)) {
            return null;
        }
        return messages.get(0);
    }

    public void deleteMessage(Messages message) {
        ActiveAndroid.beginTransaction();
        try {
            message.delete();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * One DELETE statement with no transaction and no per-row callbacks, unlike deleteMessage,
     * which removes a single loaded object.
     */
    public void deleteMessagesByType(String userName, int typeId) {
        new Delete().from(Messages.class).where("userName = ? and type = ?", userName, typeId).execute();
    }
}
