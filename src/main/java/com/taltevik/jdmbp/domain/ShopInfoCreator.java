package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ShopInfo through its Parcel constructor and allocates arrays for Parcel.
 */
class ShopInfoCreator implements Parcelable.Creator<ShopInfo> {
    /**
     * Each call builds a new ShopInfo from the Parcel's next bytes; newArray's slots start as
     * null.
     */
    public ShopInfo createFromParcel(Parcel source) {
        return new ShopInfo(source);
    }

    public ShopInfo[] newArray(int size) {
        return new ShopInfo[size];
    }
}
