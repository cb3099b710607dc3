/*
 * Wraps one private SharedPreferences file, "user_pref", opened when the class loads through the
 * application context. Both put methods commit synchronously. Missing keys read as false or "".
 */
package com.taltevik.jdmbp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.taltevik.jdmbp.AppApplication;

public class PrefUtils {
	private static SharedPreferences preferences = AppApplication.getContext()
			.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
	/**
	 * One editor is shared by all writes.
	 */
	private static Editor editor = preferences.edit();

	public static void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}
	
	public static String getString(String key) {
		return  preferences.getString(key, "");
	}
}
