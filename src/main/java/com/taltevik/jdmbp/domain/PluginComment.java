/*
 * Carries one comment between Android components as a Parcelable, with title, text, nickname,
 * score, level, coordinates, two timestamps, author and image links. It is not an ActiveAndroid
 * Model, so nothing here persists it. writeToParcel and readFromParcel use their own fixed order,
 * which is not the declaration order.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PluginComment implements Parcelable {
	
	private String title;
	private String content;
	private String nickname;
	
	/**
	 * Only score, timestamp, title, content, nickname, longitude and latitude have setters.
	 * remark, level, author, thumbnail, pictureUrl and updateTime are assigned only in
	 * readFromParcel.
	 */
	private String remark;
	
	private double score;
	private int    level;
	
	private double longitude;
	private double latitude;
	
	private long timestamp;
	private long updateTime;
	
	private String author;
	private String thumbnail;
	private String pictureUrl;
	
	public PluginComment() {}
		
    /**
     * Package-private, so the public way in is CREATOR, whose PluginCommentCreator calls this.
     */
    PluginComment(Parcel in) {	
		readFromParcel(in);
	}
	
	public void setScore(double score) {
		this.score = score;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickname() {
		return nickname;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public double getScore() {
		return score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Order must match writeToParcel value for value: content, nickname, latitude, title, author,
	 * timestamp, thumbnail, pictureUrl, updateTime, longitude, remark, score, level. Parcel values
	 * carry no names, so two swapped strings would load silently into the wrong fields.
	 */
	private void readFromParcel(Parcel in) {
		content 	= in.readString();
		nickname 	= in.readString();
		latitude 	= in.readDouble();
		title		= in.readString();
		author      = in.readString();
		timestamp   = in.readLong();
		thumbnail   = in.readString();
		pictureUrl  = in.readString();
		updateTime  = in.readLong();
		longitude   = in.readDouble();
		remark      = in.readString();
		score       = in.readDouble();		
		level       = in.readInt();
	}
	    
	public static final Parcelable.Creator CREATOR =
			new PluginCommentCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(content);
		dest.writeString(nickname);
		dest.writeDouble(latitude);
		dest.writeString(title);		
		dest.writeString(author);
		dest.writeLong(timestamp);
		dest.writeString(thumbnail);
		dest.writeString(pictureUrl);
		dest.writeLong(updateTime);

		dest.writeDouble(longitude);			
		dest.writeString(remark);
		dest.writeDouble(score);
		dest.writeInt(level);
	}	    
}
