/*
 * Serves as PluginComment.CREATOR, reaching the package-private Parcel constructor from within
 * this package and allocating PluginComment arrays.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

class PluginCommentCreator implements Parcelable.Creator<PluginComment> {
  public PluginComment createFromParcel(Parcel source) {  
      return new PluginComment(source);  
  }  

  public PluginComment[] newArray(int size) {  
      return new PluginComment[size];  
  }  
}
