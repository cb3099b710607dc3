/*
 * Parcelable holder for one orderable version of a service item. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so both must change together. Several
 * getters are named differently from their fields: getDays, getPrices, getId and getVersionName
 * return chargeDays, price, itemId and itemName. serviceCode and serviceId have only setters but
 * still travel in the parcel.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One orderable version of a service (item). Not stored; chargeDays and price keep the raw
 * bracketed lists the server sends, e.g. "[30,90]" and "[1990,5000]" (fen).
 */
public class PluginVersion implements Parcelable {

	private String chargeDays;
	private String price;
	private String itemCode;
	private long itemId;
	private String itemName;
	private String serviceCode;
	private String serviceId;

	public PluginVersion() {

	}

	/**
	 * Package-private, so only PluginVersionCreator builds instances from a Parcel.
	 */
	PluginVersion(Parcel in) {
		// Order: chargeDays, price, itemCode, itemId (long), itemName, serviceCode, serviceId,
		// matching writeToParcel; a mismatch would read values into the wrong fields.
		chargeDays = in.readString();
		price = in.readString();
		itemCode = in.readString();
		itemId = in.readLong();
		itemName = in.readString();
		serviceCode = in.readString();
		serviceId = in.readString();
	}

	public void setChargeDays(String chargeDays) {
		this.chargeDays = chargeDays;
	}

	public String getDays() {
		return chargeDays;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrices() {
		return price;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/**
	 * Returns itemId, the long item number, not a database row id.
	 */
	public long getId() {
		return itemId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getVersionName() {
		return itemName;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new PluginVersionCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as the Parcel constructor reads.
		dest.writeString(chargeDays);
		dest.writeString(price);
		dest.writeString(itemCode);
		dest.writeLong(itemId);
		dest.writeString(itemName);
		dest.writeString(serviceCode);
		dest.writeString(serviceId);
	}
}
