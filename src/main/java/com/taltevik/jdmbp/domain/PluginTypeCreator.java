/*
 * Acts as the Parcelable.Creator for PluginType, building instances with PluginType's Parcel
 * constructor and allocating arrays of the requested size.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

class PluginTypeCreator implements Parcelable.Creator<PluginType> {  
  public PluginType createFromParcel(Parcel source) {  
      return new PluginType(source);  
  }  

  public PluginType[] newArray(int size) {  
      return new PluginType[size];  
  }  
}
