/*
 * Holds a shop's shopId, name, venderId, URL, pin, brief, logo URL, main category id and name, and
 * an opening time kept as a string. It extends ActiveAndroid's Model with one Column per field. It
 * is also a Parcelable whose Parcel constructor and writeToParcel share one field order.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class ShopInfo extends Model implements Parcelable {

	@Column(name = "shopId")
	private long shopId;
	@Column(name = "shopName")
	private String shopName;
	/**
	 * venderId, brief, categoryMainName and categoryMain have setters but no getters in this
	 * class.
	 */
	@Column(name = "venderId")
	private long venderId;
	@Column(name = "shopUrl")
	private String shopUrl;
	@Column(name = "pin")
	private String pin;
	@Column(name = "brief")
	private String brief;
	@Column(name = "logoUrl")
	private String logoUrl;
	@Column(name = "categoryMainName")
	private String categoryMainName;
	@Column(name = "categoryMain")
	private long categoryMain;
	/**
	 * openTime is kept as a string, so its format is whatever the caller set or the parcel
	 * carried.
	 */
	@Column(name = "openTime")
	private String openTime;

	public ShopInfo() {

	}

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	public ShopInfo(Parcel in) {
		shopId = in.readLong();
		shopName = in.readString();
		venderId = in.readLong();
		shopUrl = in.readString();
		pin = in.readString();
		brief = in.readString();
		logoUrl = in.readString();
		categoryMainName = in.readString();
		categoryMain = in.readLong();
		openTime = in.readString();
	}

	/**
	 * Android looks up this public static field by name, and ShopInfoCreator rebuilds the object
	 * through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new ShopInfoCreator();

	public long getShopId() {
		return shopId;
	}

	public void setVenderId(long venderId) {
		this.venderId = venderId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setCategoryMain(long categoryMain) {
		this.categoryMain = categoryMain;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setCategoryMainName(String categoryMainName) {
		this.categoryMainName = categoryMainName;
	}

	public String getPin() {
		return pin;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Three longs (shopId, venderId, categoryMain) sit between the strings. Reading them back
		// with readInt, or at another position, would misalign everything after them.
		dest.writeLong(shopId);
		dest.writeString(shopName);
		dest.writeLong(venderId);
		dest.writeString(shopUrl);
		dest.writeString(pin);
		dest.writeString(brief);
		dest.writeString(logoUrl);
		dest.writeString(categoryMainName);
		dest.writeLong(categoryMain);
		dest.writeString(openTime);
	}
}
