/*
 * Carries update information between Android components as a Parcelable: a version code, name,
 * remark, download URL and update content text. It has no database mapping. The Parcel constructor
 * reads the five values in the order writeToParcel writes them.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionUpdateObj implements Parcelable {	
	private int versionCode;
	/**
	 * name and remark have setters but no getters here, though they still travel through the
	 * parcel.
	 */
	private String name;
	private String remark;
	private String downloadUrl;
	private String updateContent;	
	
	public VersionUpdateObj() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	public VersionUpdateObj(Parcel in) {
		versionCode = in.readInt();
		name = in.readString();
		remark = in.readString();
		downloadUrl = in.readString();
		updateContent = in.readString();
	}

	/**
	 * Android finds this public static field by name, and VersionUpdateObjCreator builds instances
	 * from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new VersionUpdateObjCreator();

	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(versionCode);
		dest.writeString(name);
		dest.writeString(remark);
		dest.writeString(downloadUrl);
		dest.writeString(updateContent);		
	}
}
