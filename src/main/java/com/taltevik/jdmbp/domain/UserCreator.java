package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds User through its package-private Parcel constructor and sizes the arrays that Parcel uses.
 */
class UserCreator implements Parcelable.Creator<User> {  
    /**
     * Each call builds a new User from the Parcel's next bytes; newArray's slots start as null.
     */
    public User createFromParcel(Parcel source) {  
        return new User(source);  
    }  
  
    public User[] newArray(int size) {  
        return new User[size];  
    }  
}
