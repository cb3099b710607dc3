/*
 * Stores a user's pin, password, gesture password, type and security string. ActiveAndroid
 * persists it in the User table, and it passes between components as a Parcelable. The parcel
 * holds userPin, password, gesturePassword and type, in that order, and readFromParcel reads them
 * back from the package-private Parcel constructor. Besides the empty and Parcel constructors, a
 * User can be built from a pin and password or copied from another User.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "User")
public class User extends Model implements Parcelable {

	// 手势密码
	@Column(name = "gesturepassword")
	private String gesturePassword;
	// 用户PIN
	@Column(name = "userPin")
	private String userPin;
	// 密码
	@Column(name = "password")
	private String password;
	// 类型
	@Column(name = "type")
	private String type;
	// 安全串（请求参数 secstr / security），未设置时为 null
	@Column(name = "secstr")
	private String secStr;

	public User() {

	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public void setUserPin(String userPin) {
		this.userPin = userPin;
	}

	public String getUserPin() {
		return userPin;
	}

	public void setGesturePassword(String gesturePassword) {
		this.gesturePassword = gesturePassword;
	}

	public String getGesturePassword() {
		return gesturePassword;
	}

	public String getSecStr() {
		return secStr;
	}

	/**
	 * Returns the same secStr value as getSecStr under a second name.
	 */
	public String getSecurity() {
		return secStr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Package-private, so only UserCreator in this package builds instances from a Parcel.
	 */
	User(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Copies type, userPin, password and gesturePassword through the other object's getters, so u
	 * must not be null.
	 */
	public User(User u) {
		this.type = u.getType();
		this.userPin = u.getUserPin();
		this.password = u.getPassword();
		this.gesturePassword = u.getGesturePassword();
	}

	/**
	 * gesturePassword, type and secStr stay null after this constructor.
	 */
	public User(String userPin, String password) {
		this.userPin = userPin;
		this.password = password;
	}

	private void readFromParcel(Parcel in) {
		userPin = in.readString();
		password = in.readString();
		gesturePassword = in.readString();
		type = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new UserCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userPin);
		dest.writeString(password);
		dest.writeString(gesturePassword);
		dest.writeString(type);
	}
}
