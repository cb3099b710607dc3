/*
 * Holds one message for a user, with server id, title, body, category number, read flag and a
 * creation time kept as a string. ActiveAndroid persists it in the Message table. As a Parcelable
 * it can be passed between Android components, and writeToParcel and the Parcel constructor share
 * one field order.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table name Message differs from the class name. messageType is stored in column type and
 * read in column isRead, and queries must use those column names.
 */
@Table(name = "Message")
public class Messages extends Model implements Parcelable {

	@Column(name = "msgId")
	private int msgId;
	@Column(name = "msgTitle")
	private String msgTitle;
	@Column(name = "msgBody")
	private String msgBody;
	@Column(name = "type")
	private int messageType;
	@Column(name = "isRead")
	private int read;
	@Column(name = "createTime")
	private String createTime;
	@Column(name = "userName")
	private String userName;

	public Messages() {

	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getRead() {
		return read;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Reads fields in the order writeToParcel writes them: msgId, msgTitle, msgBody, messageType,
	 * read, createTime, userName. Any change must be made identically on both sides.
	 */
	public Messages(Parcel in) {
		msgId = in.readInt();
		msgTitle = in.readString();
		msgBody = in.readString();
		messageType = in.readInt();
		read = in.readInt();
		createTime = in.readString();
		userName = in.readString();
	}

	/**
	 * Android finds this public static field by name when rebuilding a Messages from a Parcel, and
	 * MessagesCreator delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new MessagesCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createTime is sent as the raw string, so whatever format it holds survives the round
		// trip unchanged.
		dest.writeInt(msgId);
		dest.writeString(msgTitle);
		dest.writeString(msgBody);
		dest.writeInt(messageType);
		dest.writeInt(read);
		dest.writeString(createTime);
		dest.writeString(userName);
	}
}
