/*
 * Checks the user, message and message-type DAOs by their results. Each test builds a DAO, writes
 * rows through it, and asserts what its finders and listings return afterwards. What is under test
 * is the DAOs' lookups, ordering and per-user and per-type scoping, not the model classes.
 */
package com.taltevik.jdmbp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's DAOs on the ActiveAndroid stand-in, over a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void userKeepsOneRowItsGestureUntilResetAndIsDeleted() {
        UserDao dao = new UserDao();
        dao.saveUser(new User("alice", "MD5A"));
        dao.saveUser(new User("bob", "MD5B"));
        // The value passed here comes back below as the gesture password, while the login password
        // stays as last saved.
        dao.updatePassword("alice", "0125");

        // Signing in again saves a user without a gesture: the stored gesture stays, the password changes.
        dao.saveUser(new User("alice", "MD5C"));
        User alice = dao.findUser("alice");
        assertEquals("MD5C", alice.getPassword());
        assertEquals("0125", alice.getGesturePassword());
        List<String> accounts = new ArrayList<String>();
        // The order of listUsers() is not relied on, because the pin/password pairs are sorted
        // first. This checks that the two saves of alice left one row, holding the newer password.
        for (User u : dao.listUsers()) {
            accounts.add(u.getUserPin() + "/" + u.getPassword());
        }
        Collections.sort(accounts);
        assertEquals(Arrays.asList("alice/MD5C", "bob/MD5B"), accounts);

        // Reset clears both passwords but keeps the row, since findUser still returns alice
        // afterwards. Only deleteUser removes it, and bob's row is untouched.
        dao.resetUser("alice");
        alice = dao.findUser("alice");
        assertNull(alice.getPassword());
        assertNull(alice.getGesturePassword());

        dao.deleteUser("alice");
        assertNull(dao.findUser("alice"));
        assertEquals("MD5B", dao.findUser("bob").getPassword());
    }

    @Test
    public void messagesAreListedNewestFirstPerUserAndType() {
        MessageDao dao = new MessageDao();
        // Insertion order differs from time order. Alice's type-1 messages 1, 2 and 3 are dated
        // first, third and second, so newest first gives 2, 3, 1. Message 4 (type 2) and message 5
        // (bob) must stay out of that list.
        dao.saveMessages(Arrays.asList(message(1, 1, "alice", "2024-01-05 09:00"),
                message(2, 1, "alice", "2024-03-01 08:00"), message(3, 1, "alice", "2024-02-10 12:00"),
                message(4, 2, "alice", "2024-04-01 00:00"), message(5, 1, "bob", "2024-05-01 00:00")));

        assertEquals(Arrays.asList(2, 3, 1), ids(dao.listMessagesByType("alice", 1)));
        // findLatestMessage takes the type before the user name, the reverse of
        // listMessagesByType.
        assertEquals(2, dao.findLatestMessage(1, "alice").getMsgId());

        // markRead(msgId, type, user) sets read to 1 on that message only; message 1 keeps 0.
        dao.markRead(3, 1, "alice");
        assertEquals(1, dao.findMessage(3, "alice").getRead());
        assertEquals(0, dao.findMessage(1, "alice").getRead());

        // With message 2 gone, the next newest type-1 message, 3, becomes the latest.
        dao.deleteMessage(dao.findMessage(2, "alice"));
        assertEquals(3, dao.findLatestMessage(1, "alice").getMsgId());

        // The bulk delete is scoped to alice and type 1. Her type-2 message and bob's type-1
        // message survive, and findLatestMessage gives null once none is left.
        dao.deleteMessagesByType("alice", 1);
        assertTrue(dao.listMessagesByType("alice", 1).isEmpty());
        assertNull(dao.findLatestMessage(1, "alice"));
        assertEquals(Arrays.asList(4), ids(dao.listMessagesByType("alice", 2)));
        assertEquals(5, dao.findLatestMessage(1, "bob").getMsgId());
    }

    @Test
    public void unreadCountSetsTheNewMessageFlagOnlyForThatUser() {
        MessageTypeDao dao = new MessageTypeDao();
        dao.saveType(type(7, "alice"));
        dao.saveType(type(7, "bob"));

        // A count of 3 sets alice's new-message flag to 1, while bob's row of the same type keeps
        // 0. A later count of 0 clears both fields again.
        dao.setUnread(7, 3, "alice");
        MessageType alice = dao.findType(7, "alice");
        assertEquals(3, alice.getUnreadCount());
        assertEquals(1, alice.getServerHasNewMsg());
        assertEquals(0, dao.findType(7, "bob").getServerHasNewMsg());

        dao.setUnread(7, 0, "alice");
        alice = dao.findType(7, "alice");
        assertEquals(0, alice.getUnreadCount());
        assertEquals(0, alice.getServerHasNewMsg());
    }

    /**
     * Only id, type, user and time are set, so the read flag asserted as 0 is whatever the model
     * holds when unset.
     */
    private static Messages message(int msgId, int type, String userName, String createTime) {
        Messages m = new Messages();
        m.setMsgId(msgId);
        m.setMessageType(type);
        m.setUserName(userName);
        m.setCreateTime(createTime);
        return m;
    }

    private static MessageType type(int typeId, String userName) {
        MessageType t = new MessageType();
        t.setTypeId(typeId);
        t.setName("订单消息");
        t.setUserName(userName);
        return t;
    }

    /**
     * Keeps the DAO's order, so assertEquals on the list checks ordering as well as membership.
     */
    private static List<Integer> ids(List<Messages> messages) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Messages m : messages) {
            ids.add(m.getMsgId());
        }
        return ids;
    }
}
