/*
 * Stores the shop profile and per-type shop data locally. Each save deletes the existing row and
 * inserts the new one inside a transaction, so at most one row remains per key.
 */
package com.taltevik.jdmbp.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.taltevik.jdmbp.domain.ShopData;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.util.PrefUtils;

public class ShopDao {
    /**
     * A null pin returns null without running a query.
     */
    public ShopInfo findShop(String pin) {
        return pin == null ? null : new Select().from(ShopInfo.class).where("pin = ?", pin).executeSingle();
    }

    /**
     * Stamps the data with the logged-in pin, then replaces any row for that pin and type. An
     * exception is only logged; because setTransactionSuccessful is then skipped, the delete is
     * rolled back along with the save.
     */
    public void saveShopData(ShopData shopData) {
        if (shopData == null) {
            return;
        } else {
            try {
                String pin = PrefUtils.getString("logined_user");
                shopData.setPin(pin);
                ActiveAndroid.beginTransaction();
                // The type is bound as a string to match the where clause.
                Object[] args = {pin, String.valueOf(shopData.getType())};
                new Delete().from(ShopData.class).where("pin = ? and type = ?", args).execute();
                shopData.save();
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("save data error");
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

    }

    public void saveShop(ShopInfo shopInfo) {
        if (shopInfo == null)
            return;
        try {
            ActiveAndroid.beginTransaction();
            // The replace is keyed by shopId, not by pin, so an older row for the same shop is
            // removed whichever pin it was saved under.
            new Delete().from(ShopInfo.class).where("shopId = ?", Long.valueOf(shopInfo.getShopId())).execute();
            shopInfo.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
