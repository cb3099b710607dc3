package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds VersionUpdateObj through its Parcel constructor and allocates arrays for Parcel.
 */
class VersionUpdateObjCreator implements Parcelable.Creator<VersionUpdateObj> {
    /**
     * Each call builds a new VersionUpdateObj from the Parcel's next bytes; newArray's slots start
     * as null.
     */
    public VersionUpdateObj createFromParcel(Parcel source) {
        return new VersionUpdateObj(source);
    }

    public VersionUpdateObj[] newArray(int size) {
        return new VersionUpdateObj[size];
    }
}
