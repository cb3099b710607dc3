/*
 * Background thread that downloads the update package into a "download" folder on external
 * storage, writing its results into fields of its UpdateDownloader. Progress (what 1) and
 * completion (what 2) go to owner.handler. Missing storage or any exception goes to
 * callbackHandler as what 13. The loop checks owner.cancelled, which the cancel button sets from
 * the UI thread.
 */
package com.taltevik.jdmbp.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {

	final UpdateDownloader owner;

	DownloadThread(UpdateDownloader updateDownloader) {
		owner = updateDownloader;
	}

	@Override
	public void run() {

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdCardDir = Environment.getExternalStorageDirectory()
						+ "/";
				// savePath is assigned here, and installApk reads it later, so installing depends
				// on this thread having reached this point.
				owner.savePath = sdCardDir + "download";
				URL url = new URL(owner.downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(owner.savePath);
				if (!file.exists()) {
					// mkdir creates only the last directory level.
					file.mkdir();
				}
				File apkFile = new File(owner.savePath, owner.apkName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					// Progress is a percentage of the Content-Length; e.g. 512 of 2048 bytes gives
					// 25.
					if (numread > 0)
						count += numread;
					// 更新进度条
					owner.progress = (int) (((float) count / length) * 100);
					// 更新进度
					owner.handler.sendEmptyMessage(1);
					// read returns -1 at end of stream, which sends what 2 once and leaves the
					// loop. A cancelled download exits through the while condition instead and
					// never sends 2.
					if (numread <= 0) {
						// 下载完成
						owner.handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!owner.cancelled);// 点击取消就停止下载
				fos.close();
				is.close();
			} else {
				owner.callbackHandler.sendMessage(owner.callbackHandler
						.obtainMessage(13));
			}

		} catch (MalformedURLException e) {
			owner.callbackHandler.sendMessage(owner.callbackHandler
					.obtainMessage(13));
		} catch (IOException e) {
			owner.callbackHandler.sendMessage(owner.callbackHandler
					.obtainMessage(13));
		} catch (Exception e) {
			owner.callbackHandler.sendMessage(owner.callbackHandler
					.obtainMessage(13));
		}
		// The dialog is dismissed on every path (success, cancel or failure) whenever a context is
		// present.
		if (owner.context != null) {
			owner.dialog.dismiss();
		}
	}
}
