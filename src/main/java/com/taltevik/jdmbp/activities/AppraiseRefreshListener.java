/*
 * Starts a new AppraiseLoadTask on every pull-to-refresh of the appraisal list, since an AsyncTask
 * instance can execute only once.
 */
package com.taltevik.jdmbp.activities;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 监听下拉刷新事件
 */

class AppraiseRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final PluginAppraiseActivity activity;

	AppraiseRefreshListener(PluginAppraiseActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		new AppraiseLoadTask(this.activity).execute(new Void[0]);
	}
	
}
