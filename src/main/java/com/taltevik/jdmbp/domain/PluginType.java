package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Row of the "PluginType" table (a plugin category). getId()/setId(int) are the type id, the same
 * value as getTid()/setTid(int); id 0 is the synthetic "所有服务" entry (no category filter).
 */
@Table(name = "PluginType")
public class PluginType extends Model implements Parcelable {

	// 类别编号
	@Column(name = "tid")
	private int tid;
	// 类别名称
	@Column(name = "name")
	private String name;
	// 类别图标
	@Column(name = "iconurl")
	private String iconUrl;
	// 类别描述
	private String description;

	/**
	 * ActiveAndroid builds the rows it loads through this no-argument constructor.
	 */
	public PluginType() {

	}

	/**
	 * Package-private, so only PluginTypeCreator builds instances from a Parcel.
	 */
	PluginType(Parcel in) {
		// Fields are read in the order writeToParcel writes them. Changing one order without the
		// other shifts every later field.
		tid = in.readInt();
		name = in.readString();
		iconUrl = in.readString();
		// description has no @Column, so it travels only through the Parcel and is not stored in
		// the table.
		description = in.readString();
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getId() {
		return tid;
	}

	public void setId(int id) {
		this.tid = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Another name for getName.
	 */
	public String getTypeName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		// 0: no file descriptors are written.
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PluginTypeCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as the Parcel constructor reads.
		dest.writeInt(tid);
		dest.writeString(name);
		dest.writeString(iconUrl);
		dest.writeString(description);
	}
}
