/*
 * Runs on each pull-to-refresh of the comment list, decides whether to request the next page, and
 * then posts a handler message to the activity. loadComments runs off the main thread and returns
 * a status string. handleResult then maps that string on the main thread to message code 2, or to
 * code 99 with a network error text.
 */
package com.taltevik.jdmbp.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.taltevik.jdmbp.util.CommonUtils;

/**
 * 获取正常刷新或下拉刷新的商品评论列表AsyncTask
 */

class AppraiseLoadTask extends AsyncTask {

	final PluginAppraiseActivity activity;

	AppraiseLoadTask(PluginAppraiseActivity activity) {
		this.activity = activity;
	}

	protected String loadComments(Void... params) {
		// A network type of 0 returns a status string at once, so no request is made.
		if (CommonUtils.getNetworkType() == 0) {
			return "wrongnetwork";
		} else if (this.activity.loading) {
			return "donotupdate";
		} else {
			// 在刷新时防止重复刷新
			if (this.activity.listView.getCurrentMode() == Mode.PULL_FROM_START) {
				return "donotupdate";
			} else if (this.activity.listView.getCurrentMode() == Mode.PULL_FROM_END) {
				this.activity.loading = true;
				this.activity.pluginFavService.loadComments(
						this.activity.plugin.getPid(), 
						this.activity.currentPage + 1, 20);
			}

		}
		return null;
	}

	protected void handleResult(String result) {
		if (result == null) {
			this.activity.sendHandlerMessage(2);
		} else if (TextUtils.equals("wrongnetwork", result)) {
			this.activity.message = "网络连接不可用，请稍后重试！";
			this.activity.sendHandlerMessage(99);
		} else if (TextUtils.equals("donotupdate", result)) {
			this.activity.sendHandlerMessage(2);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadComments((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}
}
