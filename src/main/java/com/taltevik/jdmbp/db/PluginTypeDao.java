/*
 * Persists the plugin categories (PluginType) that favourites are grouped under by tid. Reads
 * return every row with no user filter. Saves are wrapped in transactions, and updates rewrite the
 * display fields of the row with a matching tid.
 */
package com.taltevik.jdmbp.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.taltevik.jdmbp.domain.PluginType;

import java.util.List;

public class PluginTypeDao {

    public List<PluginType> listAll() {
        return new Select().from(PluginType.class).execute();
    }

    /**
     * A null type is skipped silently.
     */
    public void savePluginType(PluginType pluginType) {
        if (pluginType != null) {
            ActiveAndroid.beginTransaction();
            try {
                pluginType.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Each savePluginType call opens a nested transaction inside this one, and all rows commit
     * together. Null entries in the list are skipped by that method's own check.
     */
    public void savePluginTypes(List<PluginType> itemList) {
        if (itemList != null) {
            ActiveAndroid.beginTransaction();
            try {
                for (PluginType type : itemList) {
                    savePluginType(type);
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Matches by tid only and changes only name and iconurl; other columns keep their stored
     * values.
     */
    public void updatePluginType(PluginType pluginType) {
        new Update(PluginType.class).set("name = ?, iconurl = ?", pluginType.getName(), pluginType.getIconUrl())
                .where("tid = ? ", Integer.valueOf(pluginType.getTid()))
                .execute();
    }
}
