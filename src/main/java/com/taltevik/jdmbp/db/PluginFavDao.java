/*
 * Stores a user's favourite plugins, keyed by user pin plus plugin id (pid) and grouped by tid.
 * Reads and setDefault take the pin explicitly. saveFavs instead replaces the whole set for the
 * pin stored in preferences under logined_user, not for any pin carried by the favs themselves.
 */
package com.taltevik.jdmbp.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.PrefUtils;

import java.util.List;

public class PluginFavDao {
    public PluginFav findFav(String pin, String appKey) {
        return new Select().from(PluginFav.class).where(" userPin = ? and pid = ?", pin, appKey)
                .executeSingle();
    }

    public List<PluginFav> listFavs(String pin) {
        return new Select().from(PluginFav.class).where(" userPin = ? ", pin).execute();
    }

    public List<PluginFav> listFavsByTid(String pin, int tid) {
        return new Select().from(PluginFav.class).where(" userPin = ? and tid = ?", pin, tid).execute();
    }

    /**
     * Writes isdefault on the one favourite that matches both pid and pin.
     */
    public void setDefault(String pid, int isDefault, String pin) {
        new Update(PluginFav.class).set("isdefault = ?", isDefault).where("pid = ? and userPin = ?", pid, pin)
                .execute();
    }

    /**
     * A null list leaves the table alone, but an empty list still clears the logged-in user's
     * favourites. The clearing and the inserts share one transaction, so a failed save keeps the
     * old set.
     */
    public void saveFavs(List<PluginFav> favs) {
        if (favs != null) {
            ActiveAndroid.beginTransaction();
            try {
                // If the preference yields null, deleteFavs returns at once, and the new rows are
                // added alongside any old ones.
                deleteFavs(PrefUtils.getString("logined_user"));
                for (PluginFav fav : favs) {
                    fav.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * A null pin is a no-op. Rows are loaded first and then deleted one by one in a transaction,
     * not with a single DELETE statement.
     */
    public void deleteFavs(String pin) {
        if (pin == null) {
            return;
        }
        List<PluginFav> itemList = listFavs(pin);
        ActiveAndroid.beginTransaction();
        try {
            for (PluginFav pf : itemList) {
                pf.delete();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
