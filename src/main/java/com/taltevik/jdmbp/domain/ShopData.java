package com.taltevik.jdmbp.domain;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * The lint warning about a missing CREATOR is suppressed, so this class relies on writeToParcel
 * only as shown.
 */
@SuppressLint("ParcelCreator")
public class ShopData extends Model implements Parcelable{
	@Column(name = "pin")
	private String pin;
	@Column(name = "type")
	private int type;
	@Column(name = "onlProNum")
	private int onlineProNum;
	/**
	 * pv and visit are held as strings, while uv is an int. Callers must not assume all traffic
	 * figures share one type.
	 */
	@Column(name = "pv")
	private String pv;
	@Column(name = "visit")
	private String visit;
	@Column(name = "uv")
	private int uv;
	@Column(name = "ordQtty")
	private int ordQtty;
	@Column(name = "ordProNum")
	private int ordProNum;
	/**
	 * Float holds about seven significant digits, so large order amounts lose precision in their
	 * lower digits.
	 */
	@Column(name = "ordAmount")
	private float ordAmount;
	@Column(name = "ordCustNum")
	private int ordCustNum;
	@Column(name = "avgOrdPrice")
	private float avgOrdPrice;
	@Column(name = "avgCustPrice")
	private float avgCustPrice;
	@Column(name = "avgCustOrdNum")
	private float avgCustOrdNum;
	@Column(name = "custRate")
	private float custRate;
	@Column(name = "ordRate")
	private float ordRate;
	
	public int getType() {
		return type;
	}
	/**
	 * @param ordAmount the ordAmount to set
	 */
	public void setOrdAmount(float ordAmount) {
		this.ordAmount = ordAmount;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param pin the pin to set
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}
	/**
	 * @return the pv
	 */
	public String getPv() {
		return pv;
	}
	/**
	 * @param avgOrdPrice the avgOrdPrice to set
	 */
	public void setAvgOrdPrice(float avgOrdPrice) {
		this.avgOrdPrice = avgOrdPrice;
	}
	/**
	 * @param onlineProNum the onlineProNum to set
	 */
	public void setOnlineProNum(int onlineProNum) {
		this.onlineProNum = onlineProNum;
	}
	/**
	 * @param pv the pv to set
	 */
	public void setPv(String pv) {
		this.pv = pv;
	}
	/**
	 * @return the uv
	 */
	public int getUv() {
		return uv;
	}
	/**
	 * @param avgCustPrice the avgCustPrice to set
	 */
	public void setAvgCustPrice(float avgCustPrice) {
		this.avgCustPrice = avgCustPrice;
	}
	/**
	 * @param uv the uv to set
	 */
	public void setUv(int uv) {
		this.uv = uv;
	}
	/**
	 * @param visit the visit to set
	 */
	public void setVisit(String visit) {
		this.visit = visit;
	}
	/**
	 * @return the ordProNum
	 */
	public int getOrdProNum() {
		return ordProNum;
	}
	/**
	 * @param avgCustOrdNum the avgCustOrdNum to set
	 */
	public void setAvgCustOrdNum(float avgCustOrdNum) {
		this.avgCustOrdNum = avgCustOrdNum;
	}
	/**
	 * @param ordQtty the ordQtty to set
	 */
	public void setOrdQtty(int ordQtty) {
		this.ordQtty = ordQtty;
	}
	/**
	 * @return the ordAmount
	 */
	public float getOrdAmount() {
		return ordAmount;
	}
	/**
	 * @param custRate the custRate to set
	 */
	public void setCustRate(float custRate) {
		this.custRate = custRate;
	}
	/**
	 * @param ordProNum the ordProNum to set
	 */
	public void setOrdProNum(int ordProNum) {
		this.ordProNum = ordProNum;
	}
	/**
	 * @return the custRate
	 */
	public float getCustRate() {
		return custRate;
	}
	/**
	 * @param ordRate the ordRate to set
	 */
	public void setOrdRate(float ordRate) {
		this.ordRate = ordRate;
	}
	/**
	 * @param ordCustNum the ordCustNum to set
	 */
	public void setOrdCustNum(int ordCustNum) {
		this.ordCustNum = ordCustNum;
	}
	/**
	 * @return the ordRate
	 */
	public float getOrdRate() {
		return ordRate;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(pin);
		dest.writeInt(type);
		dest.writeInt(onlineProNum);
		dest.writeString(pv);
		dest.writeString(visit);
		dest.writeInt(uv);
		dest.writeInt(ordQtty);
		dest.writeInt(ordProNum);
		dest.writeFloat(ordAmount);
		dest.writeInt(ordCustNum);
		dest.writeFloat(avgOrdPrice);
		dest.writeFloat(avgCustPrice);
		dest.writeFloat(avgCustOrdNum);
		dest.writeFloat(custRate);
		dest.writeFloat(ordRate);
	}
}
