/*
 * Static helpers shared across the app: density conversion, circular bitmap cropping, date
 * formatting, version and device lookups, MD5 hashing, toasts, network type detection and logout.
 * Several methods take no Context and read AppApplication.getContext() instead, so that context
 * must already be set when they run. The two showToast overloads do nothing until
 * AppApplication.splashShown is true. logout connects UserDao and PrefUtils: it looks up the
 * stored user name, resets that user's record, and then clears the login flag.
 */
package com.taltevik.jdmbp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.db.UserDao;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	/**
	 * Multiplies by the screen density and adds 0.5 before the int cast, so the result rounds to
	 * the nearest pixel instead of truncating; e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
	 * which becomes 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 将图片裁剪为居中的正方形并以圆形遮罩绘制
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

		// A portrait or square image keeps its full width and takes a width-sized square from the
		// vertical middle; e.g. 100x160 gives top 30 and bottom 130.
		if (width <= height) {
			roundPx = width / 2;
			left = 0;
			top = (height - width) / 2;
			right = width;
			bottom = top + width;
			// Height is overwritten so the output bitmap is square.
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears to fully transparent so that pixels outside the circle stay transparent in the
		// result.
		canvas.drawARGB(0, 0, 0, 0);
		// A corner radius of half the side turns the rounded rectangle into a circle, which serves
		// as the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap only where the circle was already drawn, so the mask must be
		// painted before the image.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	/**
	 * Returns "0" when the package lookup throws.
	 */
	public static String getVersionName(){
		PackageManager manager = AppApplication.getContext().getPackageManager();
		String version = "0";
		try {
			PackageInfo info = manager.getPackageInfo(AppApplication.getContext().getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Formats with the device's default time zone and returns an empty string if formatting
	 * throws.
	 */
	public static String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		String sysTime = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			sysTime = dateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sysTime;
	}
	
	/**
	 * A timestamp of zero or below formats the current time; e.g. 0 yields "now" rather than the
	 * epoch.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTimestamp(long timestamp,String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String time="";
		if(timestamp>0){
			time=simpleDateFormat.format(new Date(timestamp));
		}else{
			time=simpleDateFormat.format(new Date());
		}
		return time;
	}
	
	/**
	 * 获取设备的ID，获取失败时返回空字符串
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";
		try {
			TelephonyManager phone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = phone.getDeviceId();
			// TextUtils.isEmpty also treats null as empty, so a null ID from the service becomes
			// "".
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
		} catch (Exception e) {
			deviceId = "";
		}
		return deviceId;
	}
	
	/**
	 * md5 (lower case hex)
	 */
	public static String md5(String input) {
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
			m.reset();
			m.update(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the process exits instead of returning a value.
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] digest = m.digest();
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// toHexString drops leading zeros, so bytes below 0x10 are padded to keep two
			// characters per byte; e.g. 0x0a becomes "0a". The 0xFF mask maps negative bytes into
			// 0..255, so -1 becomes "ff".
			if (Integer.toHexString(0XFF & digest[i]).length() == 1) {
				res.append("0").append(Integer.toHexString(0xFF & digest[i]));
			} else {
				res.append(Integer.toHexString(0xFF & digest[i]));
			}
		}
		return res.toString();
	}
	
	/**
	 * show a short toast when AppApplication.splashShown is set
	 */
	public static void showToast(Context context, int resId){
		if(AppApplication.splashShown){
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * show a short toast when AppApplication.splashShown is set
	 */
	public static void showToast(Context context, String text){
		if(AppApplication.splashShown){
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sets both the typeface style and the paint's fake-bold flag, so bold still renders when the
	 * font has no bold face.
	 */
	public static void setTextBold(TextView view,boolean toBold){
		if(toBold){
			view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			view.getPaint().setFakeBoldText(true);
		}else{
			view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			view.getPaint().setFakeBoldText(false);
		}
	}
	
	/**
	 * @return 2 wifi, 1 mobile, 0 none
	 */
	public static int getNetworkType()
	{
		// Wi-Fi takes priority when both links are up, and CONNECTING counts as available. A
		// missing NetworkInfo leaves the state null, which counts as not connected.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo.State mobileNetworkState = null;
		NetworkInfo netInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != netInfo) {
			mobileNetworkState = netInfo.getState();
		}

		NetworkInfo.State wifiNetworkState = null;
		netInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != netInfo) {
			wifiNetworkState = netInfo.getState();
		}

		if (NetworkInfo.State.CONNECTED == wifiNetworkState
				|| NetworkInfo.State.CONNECTING == wifiNetworkState){
			netType = 2;
		}else if (NetworkInfo.State.CONNECTED == mobileNetworkState
				|| NetworkInfo.State.CONNECTING == mobileNetworkState){
			netType = 1;
		}else{
			netType = 0;
		}

		return netType;
	}
	
	/**
	 * Gives the same digest as md5, in upper-case hex.
	 */
	public static String md5Upper(String input){
		return md5(input).toUpperCase();
	}
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * The user name under "logined_user" is read before the flag is cleared. That key itself is
	 * left in place.
	 */
	public static void logout(){
		UserDao ud=new UserDao();
		ud.resetUser(PrefUtils.getString("logined_user"));
		PrefUtils.putBoolean("islogined", false);
	}
}
