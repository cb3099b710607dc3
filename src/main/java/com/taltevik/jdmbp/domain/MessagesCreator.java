/*
 * Serves as Messages.CREATOR, building each instance with the Messages Parcel constructor and
 * allocating Messages arrays of the requested size.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

class MessagesCreator implements Parcelable.Creator<Messages> {  
    public Messages createFromParcel(Parcel source) {  
        return new Messages(source);  
    }  
  
    public Messages[] newArray(int size) {  
        return new Messages[size];  
    }  
}
