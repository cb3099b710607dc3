/*
 * Serves as PluginFav.CREATOR, calling the package-private Parcel constructor from this package
 * and allocating PluginFav arrays.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

class PluginFavCreator implements Parcelable.Creator<PluginFav> {  
    public PluginFav createFromParcel(Parcel source) {  
        return new PluginFav(source);  
    }  
  
    public PluginFav[] newArray(int size) {  
        return new PluginFav[size];  
    }  
}
