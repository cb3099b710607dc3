/*
 * Background load started by a pull on one of the plugin list tabs. doInBackground checks the
 * network and the pull direction, and on a pull from the end it flags the current tab as loading
 * and requests the given page. It returns a tag that onPostExecute turns into a toast or a handler
 * message on the UI thread.
 */
package com.taltevik.jdmbp.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.util.CommonUtils;

class PluginListLoadTask extends AsyncTask<Void, Void, String> {

	final PluginListActivity activity;
	PullToRefreshListView listView;
	/**
	 * A snapshot of the tab's loading flag taken at construction; later changes affect only this
	 * task's copy.
	 */
	boolean loading;
	/**
	 * Passed to the request as given; the task never advances it.
	 */
	int page = 0;
	int sortType=1;

	public PluginListLoadTask(PluginListActivity activity,
			PullToRefreshListView listView, boolean loading, int page,int sortType) {
		this.activity=activity;
		this.listView=listView;
		this.loading=loading;
		this.page=page;
		this.sortType=sortType;
	}

	protected String fetchPlugins(Void... params) {
		String tag = null;
		int netType = CommonUtils.getNetworkType();
		if (netType == 0) {// 网络不可用
			tag = "wrongnetwork";

		} else {// 网络可用
			if (loading) {// 正在刷新中，请稍候
				tag = "freshing";

			} else {
				if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
					tag = "donotupdate";
					// A pull from the start requests nothing and returns a tag that handleResult
					// turns into message 9.
					return tag;
				} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
					loading = true;
					// Tab 2 sets the price-named flag, tab 1 the sales-named flag and tab 4 the
					// appraise flag, the same pairing the tab click listeners use.
					if (activity.currentTab == 2) {
						activity.priceLoading = true;
					} else if (activity.currentTab == 1) {
						activity.salesLoading = true;
					}else if (activity.currentTab == 4) {
						activity.appraiseLoading = true;
					}
					activity.pluginService.loadServiceList(
							activity.pluginType.getId(), 10, page,
							activity.currentTab, sortType);
				}
			}
		}
		// Null after a load request or for any other pull mode, and handleResult ignores null.
		return tag;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		if (result != null) {
			if (TextUtils.equals("wrongnetwork", result)) {
				activity.toastMessage = "网络连接不可用，请稍后重试！";
				activity.sendWhat(99);
			} else if (TextUtils.equals("freshing", result)) {
				activity.toastMessage = "加载中……";
				activity.sendWhat(99);
			} else if (TextUtils.equals("donotupdate", result)) {
				activity.sendWhat(9);
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchPlugins(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

}
