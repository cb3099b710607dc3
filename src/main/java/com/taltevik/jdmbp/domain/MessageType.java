/*
 * Holds one message category per row: numeric id, name, subscription flag, unread count, owning
 * user name and a flag for new messages on the server. ActiveAndroid's Model stores it, and as a
 * Parcelable it moves between Android components, written by writeToParcel and rebuilt by CREATOR
 * through the Parcel constructor. The flag-like values are plain ints.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Two columns are named differently from their fields, subscribed as isSubScribe and
 * serverHasNewMsg as isServerHasNewMsg, so queries have to use the column names.
 */
@Table(name = "MessageType")
public class MessageType extends Model implements Parcelable{

	// 类型编号
	@Column(name = "typeId")
	private int typeId;
	// 类型名称
	@Column(name = "name")
	private String name;
	// 是否订阅
	@Column(name = "isSubScribe")
	private int subscribed;
	// 该类型下未读消息数
	@Column(name = "unreadCount")
	private int unreadCount;
	@Column(name = "userName")
	private String userName;
	//是否有最新的数据
	@Column(name="isServerHasNewMsg")
	private int serverHasNewMsg;

	public MessageType() {

	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSubscribed(int subscribed) {
		this.subscribed = subscribed;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSubscribed() {
		return subscribed;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setServerHasNewMsg(int serverHasNewMsg) {
		this.serverHasNewMsg = serverHasNewMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public int getServerHasNewMsg() {
		return serverHasNewMsg;
	}
	/**
	 * Reads in exactly the order writeToParcel writes: typeId, name, subscribed, unreadCount,
	 * userName, serverHasNewMsg. A mismatch would shift every later value into the wrong field.
	 */
	public MessageType(Parcel in) {			
		typeId = in.readInt();
		name = in.readString();
		subscribed = in.readInt();
		unreadCount = in.readInt();
		userName = in.readString();
		serverHasNewMsg = in.readInt();
	}

	public static final Parcelable.Creator CREATOR = new MessageTypeCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeId);
		dest.writeString(name);
		dest.writeInt(subscribed);
		dest.writeInt(unreadCount);
		dest.writeString(userName);
		dest.writeInt(serverHasNewMsg);
	}
}
