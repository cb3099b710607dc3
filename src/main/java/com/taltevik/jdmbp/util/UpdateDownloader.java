/*
 * Holds the shared state for one app update: URL, save path, progress, cancel flag, dialog and
 * handlers. startUpdate shows a progress dialog with only a cancel button and starts a
 * DownloadThread, which fills in savePath and progress. UpdateHandler then updates the bar on the
 * main thread and calls installApk when the download finishes. The fields are package-private so
 * these helper classes can read and write them.
 */
package com.taltevik.jdmbp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.domain.VersionUpdateObj;

import java.io.File;

public class UpdateDownloader {
	String apkName = "newJDMBP.apk";
	boolean cancelled = false;
	int progress;
	MessageDialog dialog = null;
	Context context;
	String savePath;
	Handler callbackHandler;
	ProgressBar progressBar;
	private VersionUpdateObj versionInfo = null;
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so this object
	 * must be created on a thread that has one.
	 */
	Handler handler = new UpdateHandler(this);
	String downloadUrl;

	public UpdateDownloader(Context context, VersionUpdateObj versionInfo,
			Handler callbackHandler) {
		this.context = context;
		// A null versionInfo leaves downloadUrl null, and the URL constructor then throws, so the
		// thread reports what 13.
		if (versionInfo != null) {
			this.versionInfo = versionInfo;
			this.downloadUrl=versionInfo.getDownloadUrl();
		}
		this.callbackHandler = callbackHandler;
	}

	private void startDownloadThread() {
			new DownloadThread(this).start();
			
	}

	final void installApk() {

		File apkFile = new File(savePath, apkName);
		// Returns silently if the file is missing.
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type asks the system to open the package installer.
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void startUpdate() {
		dialog = new MessageDialog(context);
		progressBar = dialog.getProgressBar();
		progressBar.setVisibility(View.VISIBLE);
		if(versionInfo!=null){
			dialog.setMessage(versionInfo.getUpdateContent());
		}
		dialog.setCancelButtonText("取消下载");
		dialog.getOkButton().setVisibility(View.GONE);

		dialog.getCancelButton().setOnClickListener(new UpdateClickListener(this));

		if (context != null)
			dialog.show();

		startDownloadThread();
	}
}
