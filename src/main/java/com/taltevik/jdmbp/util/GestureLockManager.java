/*
 * Saves and checks gesture patterns for the logged-in user, whose name is read from PrefUtils
 * "logined_user". savePattern stores the text from patternToText as the user's gesture password
 * through UserDao, and checkPattern rebuilds that text and compares it. The first instance sets up
 * static state that later instances share: the key file, the patternSet flag and an observer that
 * refreshes the flag. encodePattern and decodePattern are a separate one-byte-per-cell encoding.
 */
package com.taltevik.jdmbp.util;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.taltevik.jdmbp.component.PatternCell;
import com.taltevik.jdmbp.db.UserDao;
import com.taltevik.jdmbp.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GestureLockManager {

	/**
	 * Kept in a static field so the observer stays referenced while it watches.
	 */
	private static FileObserver observer;
	static File keyFile;
	static final AtomicBoolean patternSet = new AtomicBoolean(false);

	public GestureLockManager(Context context) {
		// The null check on keyFile makes this setup run once per process, so only one observer is
		// ever created.
		if (keyFile == null) {
			String path = context.getFilesDir().getAbsolutePath();
			keyFile = new File(path, "gesture.key");
			// File.length is 0 for a missing file, so the flag starts false when no key file
			// exists.
			patternSet.set(keyFile.length() > 0);
			observer = new GestureFileObserver(path,
					FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
							| FileObserver.CREATE | FileObserver.DELETE);
			observer.startWatching();
		}
	}

	/**
	 * 每个格子编码为一个字节：row * 3 + column
	 */
	public static String encodePattern(List<PatternCell> pattern) {
		if (pattern == null)
			return "";
		int patternSize = pattern.size();
		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			PatternCell cell = pattern.get(i);
			// E.g. row 1, column 2 gives byte 5. decodePattern splits it back with /3 and %3.
			res[i] = (byte) ((cell.getRow() * 3) + cell.getColumn());
		}
		return new String(res);
	}

	public static List<PatternCell> decodePattern(String patternStr) {
		ArrayList<PatternCell> res = new ArrayList<PatternCell>();
		byte[] resBytes = patternStr.getBytes();
		for (int i = 0; i < resBytes.length; i++) {
			byte patternByte = resBytes[i];
			// E.g. byte 7 gives row 2, column 1.
			res.add(PatternCell.of(patternByte / 3, patternByte % 3));
		}
		return res;
	}

	/**
	 * Appends each cell's getIndex value in order. A null pattern gives null and an empty one
	 * gives "".
	 */
	private static String patternToText(List<PatternCell> pattern) {
		if (pattern == null)
			return null;
		int patternSize = pattern.size();
		StringBuffer buffer = new StringBuffer(patternSize);
		for (int i = 0; i < patternSize; i++) {
			PatternCell cell = pattern.get(i);
			buffer.append(cell.getIndex());
		}
		return buffer.toString();
	}

	public boolean hasSavedPattern() {
		String userName = PrefUtils.getString("logined_user");
		UserDao userDao = new UserDao();
		User user = userDao.findUser(userName);
		return user != null && user.getGesturePassword() != null
				&& user.getGesturePassword().length() > 0;
	}

	/**
	 * 手势密码存在 User 表中（gesture.key 没有人写），所以与 hasSavedPattern 相同
	 */
	public boolean isGesturePasswordSet() {
		return hasSavedPattern();
	}

	/**
	 * Any exception from the DAO is logged and swallowed, so the caller gets no sign of failure.
	 */
	public void savePattern(List<PatternCell> pattern) {
		String patternText = patternToText(pattern);
		try {
			UserDao userDao = new UserDao();
			userDao.updatePassword(PrefUtils.getString("logined_user"),
					patternText);
		} catch (Exception e) {
			Log.e("LockPatternUtils", "Unable to save lock pattern to "
					+ keyFile);
		}
	}

	/**
	 * False when no user is found. A null pattern makes patternToText return null, and the
	 * exception that follows is caught, which also leaves false.
	 */
	public boolean checkPattern(List<PatternCell> pattern) {
		boolean result = false;
		try {
			String patternTxt = patternToText(pattern);
			UserDao userDao = new UserDao();
			User user = userDao.findUser(PrefUtils.getString("logined_user"));
			if (user != null) {
				result = patternTxt.equals(user.getGesturePassword());
			}
		} catch (Exception e) {

		}
		return result;
	}
}
