/*
 * Reads and updates MessageType rows for one user, keyed by typeId plus userName. Inserts go
 * through saveType inside a transaction. The setters and updateType issue UPDATE statements
 * against the existing row, so they change nothing when no row matches.
 */
package com.taltevik.jdmbp.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.taltevik.jdmbp.domain.MessageType;

import java.util.List;

public class MessageTypeDao {

    /**
     * executeSingle gives null when no row matches the typeId and userName pair.
     */
    public MessageType findType(int typeId, String userName) {
        return new Select().from(MessageType.class)
                .where("typeId = ? and userName = ?", typeId, userName).executeSingle();
    }

    public MessageType findTypeByName(String name, String userName) {
        return new Select().from(MessageType.class).where("name = ? and userName = ?", name, userName)
                .executeSingle();
    }

    public List<MessageType> listTypes(String userName) {
        return new Select().from(MessageType.class).where("userName = ?", userName).execute();
    }

    /**
     * The flag is written unchanged into isSubScribe.
     */
    public void setSubscribed(int typeId, int flag, String userName) {
        new Update(MessageType.class).set("isSubScribe = ?", flag)
                .where("typeId = ? and userName = ?", typeId, userName).execute();
    }

    public void saveType(MessageType type) {
        ActiveAndroid.beginTransaction();
        try {
            type.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * isServerHasNewMsg follows the count: 0 when the count is 0, and 1 for any other value,
     * negatives included. For example, setUnread(3, 5, u) writes unreadCount=5 and
     * isServerHasNewMsg=1, while setUnread(3, 0, u) writes 0 and 0.
     */
    public void setUnread(int typeId, int count, String userName) {
        if (count == 0)
            new Update(MessageType.class).set("unreadCount = ?,isServerHasNewMsg = ?", count, Integer.valueOf(0))
                    .where("typeId = ? and userName = ?", typeId, userName).execute();
        else
            new Update(MessageType.class).set("unreadCount = ?,isServerHasNewMsg = ?", count, Integer.valueOf(1))
                    .where("typeId = ? and userName = ?", typeId, userName).execute();
    }

    /**
     * Copies the three counters from the given object onto the row matched by its typeId and
     * userName. Unlike saveType, this never inserts a row.
     */
    public void updateType(MessageType type) {
        new Update(MessageType.class)
                .set("unreadCount = ?,isSubScribe = ?, isServerHasNewMsg = ?", type.getUnreadCount(), type.getSubscribed(), type.getServerHasNewMsg())
                .where("typeId = ? and userName = ?", type.getTypeId(), type.getUserName()).execute();
    }
}
