/*
 * Serves as MessageType.CREATOR, rebuilding instances through MessageType's Parcel constructor and
 * allocating MessageType arrays of the requested size.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

class MessageTypeCreator implements Parcelable.Creator<MessageType> {  
    public MessageType createFromParcel(Parcel source) {  
        return new MessageType(source);  
    }  
  
    public MessageType[] newArray(int size) {  
        return new MessageType[size];  
    }  
}
