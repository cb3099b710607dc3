/*
 * Manages locally stored user accounts keyed by userPin. Writes replace rows instead of updating
 * them: saveUser deletes any row with the same pin and inserts the given object. updatePassword
 * goes through saveUser, while resetUser does its own delete and insert so the stored gesture can
 * be cleared.
 */
package com.taltevik.jdmbp.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.taltevik.jdmbp.domain.User;

import java.util.List;

public class UserDao {
    public User findUser(String pin) {
        return new Select().from(User.class).where("userPin = ?", pin).executeSingle();
    }

    public List<User> listUsers() {
        // Selects only userPin and password, so the other fields of the returned Users are not
        // loaded from the row.
        return new Select("userPin,password").from(User.class).execute();
    }

    /**
     * An existing row with the same pin is deleted and the new object saved. An incoming null or
     * empty gesture password inherits the stored one, so a save that lacks a gesture keeps the one
     * already set.
     */
    public void saveUser(User user) {
        if (user != null) {
            ActiveAndroid.beginTransaction();
            try {
                User oldUser = findUser(user.getUserPin());
                if (oldUser != null) {
                    if ((user.getGesturePassword() == null)
                            || (user.getGesturePassword().length() == 0))
                        user.setGesturePassword(oldUser.getGesturePassword());
                    oldUser.delete();
                }
                user.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public void updatePassword(String userPin, String password) {
        User user = findUser(userPin);
        if (user != null) {
            user.setGesturePassword(password);
            // Saving a copy through saveUser swaps the row. Because of saveUser's merge rule, a
            // null or empty password here keeps the old gesture, so this cannot clear it.
            saveUser(new User(user));
        }
    }

    /**
     * Deletes without a transaction; an unknown pin does nothing.
     */
    public void deleteUser(String userPin) {
        User user = new Select().from(User.class)
                .where("userPin = ?", userPin).executeSingle();
        if (user != null) {
            user.delete();
        }
    }

    /**
     * Clears both passwords by swapping the row for a copy with them set to null, in one
     * transaction. It skips saveUser, whose merge rule would restore the old gesture.
     */
    public void resetUser(String userPin) {
        User user = findUser(userPin);
        if (user != null) {
            User copy = new User(user);
            ActiveAndroid.beginTransaction();
            try {
                user.delete();
                copy.setGesturePassword(null);
                copy.setPassword(null);
                copy.save();
                ActiveAndroid.setTransactionSuccessful();
                return;
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }
}
