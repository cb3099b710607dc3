/*
 * Acts as the Parcelable.Creator for PluginVersion, building instances with PluginVersion's Parcel
 * constructor and allocating arrays of the requested size.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

class PluginVersionCreator implements Parcelable.Creator<PluginVersion> {  
  public PluginVersion createFromParcel(Parcel source) {  
      return new PluginVersion(source);  
  }  

  public PluginVersion[] newArray(int size) {  
      return new PluginVersion[size];  
  }  
}
