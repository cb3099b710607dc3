/*
 * Describes one favourited plugin or app for a user pin. It holds identifiers, an app key,
 * download, return, entry and redirect URLs, access and refresh token strings with an expiry
 * string, and display data such as logo, description, score and price section, plus status and
 * item code. ActiveAndroid persists it in the PluginFav table. As a Parcelable it crosses Android
 * components through CREATOR, the package-private Parcel constructor and readFromParcel. All 27
 * fields go through the parcel, in one order shared by writeToParcel and readFromParcel.
 */
package com.taltevik.jdmbp.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Several column names differ from their field names (appkey, downloadurl, appname, entryurl,
 * isRecommend, isdefault, ismobile, apptype, tname, describe, redirecturl), so queries must use
 * the column spelling.
 */
@Table(name = "PluginFav")
public class PluginFav extends Model implements Parcelable {

	@Column(name = "userPin")
	private String userPin;
	@Column(name = "tid")
	private int tid;
	@Column(name = "pid")
	private String pid;
	@Column(name = "appkey")
	private String appKey;
	@Column(name = "downloadurl")
	private String downloadUrl;
	/**
	 * appName, returnUrl, entryUrl and the three token fields start as empty strings on a new
	 * object. Unparceling replaces them with whatever was written, which can be null.
	 */
	@Column(name = "appname")
	private String appName = "";
	@Column(name = "returnUrl")
	private String returnUrl = "";
	@Column(name = "entryurl")
	private String entryUrl = "";
	/**
	 * notNull = false lets the three token columns hold NULL.
	 */
	@Column(name = "access_token", notNull = false)
	private String accessToken = "";
	@Column(name = "refresh_token", notNull = false)
	private String refreshToken = "";
	@Column(name = "expires_in", notNull = false)
	private String expiresIn = "";
	/**
	 * recommend, isDefault and isMobile are kept as int columns and written with writeInt, so
	 * callers pass numbers rather than booleans.
	 */
	@Column(name = "isRecommend")
	private int recommend;
	@Column(name = "isdefault")
	private int isDefault;
	@Column(name = "ismobile")
	private int isMobile;
	@Column(name = "apptype")
	private int appType;
	@Column(name = "tname")
	private String typeName;
	@Column(name = "logo")
	private String logo;
	@Column(name = "describe")
	private String description;
	@Column(name = "score")
	private int score;
	@Column(name = "fwsName")
	private String fwsName;
	@Column(name = "created")
	private String created;
	@Column(name = "userCount")
	private int userCount;
	/**
	 * evaluationCount is a string while userCount is an int, so any arithmetic on it needs parsing
	 * first.
	 */
	@Column(name="evaluationCount")
	private String evaluationCount;
	@Column(name="priceSection")
	private String priceSection;
	@Column(name="status")
	private int status;
	@Column(name="itemCode")
	private String itemCode;
	@Column(name="redirecturl")
	private String redirectUrl;

	public PluginFav() {

	}

	public String getItemCode() {
		return itemCode;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public int getStatus() {
		return status;
	}

	public void setPriceSection(String priceSection) {
		this.priceSection = priceSection;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getPriceSection() {
		return priceSection;
	}

	public void setEvaluationCount(String evaluationCount) {
		this.evaluationCount = evaluationCount;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getEvaluationCount() {
		return evaluationCount;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public String getLogo() {
		return logo;
	}

	public void setUserPin(String userPin) {
		this.userPin = userPin;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getTid() {
		return tid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public String getPid() {
		return pid;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setFwsName(String fwsName) {
		this.fwsName = fwsName;
	}

	public int getUserCount() {
		return userCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lists every field on one line, labelled mostly with column names, with logo shown under
	 * iconurl. The token strings appear as stored.
	 */
	@Override
	public String toString() {
		return "PluginFavObj [userPin=" + userPin + ", tid=" + tid + ", pid="
				+ pid + ", appkey=" + appKey + ", appname=" + appName
				+ ", returnUrl=" + returnUrl + ", entryurl=" + entryUrl
				+ ",downloadurl" + downloadUrl + ",isdefault" + isDefault
				+ ",ismobile" + isMobile 
				+ ", access_token=" + accessToken
				+ ", refresh_token=" + refreshToken + ", expires_in="
				+ expiresIn + ", isrecommend=" + recommend + ", apptype="
				+ appType + ", tname=" + typeName + ", iconurl=" + logo
				+ ", describe=" + description + ", score=" + score
				+ ", fwsName=" + fwsName + ", created=" + created
				+ ", userCount=" + userCount + ",evaluationCount="
				+ evaluationCount + ",priceSection=" + priceSection 
				+ ",status=" + status + ",itemCode=" + itemCode+",redirecturl="+redirectUrl+"]";
	}

	/**
	 * Package-private, so Android reaches it through CREATOR, whose PluginFavCreator calls this.
	 */
	PluginFav(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads the 27 values back in writeToParcel's order. Ints and strings alternate irregularly,
	 * so adding a field on one side only breaks every value after it.
	 */
	private void readFromParcel(Parcel in) {
		userPin = in.readString();
		tid = in.readInt();
		pid = in.readString();
		appKey = in.readString();
		returnUrl = in.readString();
		entryUrl = in.readString();
		downloadUrl = in.readString();
		isDefault = in.readInt();
		isMobile = in.readInt();
		accessToken = in.readString();
		refreshToken = in.readString();
		expiresIn = in.readString();
		recommend = in.readInt();
		appName = in.readString();
		appType = in.readInt();
		typeName = in.readString();
		logo = in.readString();
		description = in.readString();
		score = in.readInt();
		fwsName = in.readString();
		created = in.readString();
		userCount = in.readInt();
		evaluationCount = in.readString();
		priceSection = in.readString();
		status = in.readInt();
		itemCode = in.readString();
		redirectUrl = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new PluginFavCreator();

	/**
	 * Any new column needs a matching write here and a read at the same position in
	 * readFromParcel, or it is lost across a parcel round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userPin);
		dest.writeInt(tid);
		dest.writeString(pid);
		dest.writeString(appKey);
		dest.writeString(returnUrl);
		dest.writeString(entryUrl);
		dest.writeString(downloadUrl);
		dest.writeInt(isDefault);
		dest.writeInt(isMobile);
		dest.writeString(accessToken);
		dest.writeString(refreshToken);
		dest.writeString(expiresIn);
		dest.writeInt(recommend);
		dest.writeString(appName);
		dest.writeInt(appType);
		dest.writeString(typeName);
		dest.writeString(logo);
		dest.writeString(description);
		dest.writeInt(score);
		dest.writeString(fwsName);
		dest.writeString(created);
		dest.writeInt(userCount);
		dest.writeString(evaluationCount);
		dest.writeString(priceSection);
		dest.writeInt(status);
		dest.writeString(itemCode);
		dest.writeString(redirectUrl);
	}
}
