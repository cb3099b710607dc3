/*
 * On pull-to-refresh, starts a new PluginListLoadTask for the appraise list with the activity's
 * current appraiseLoading, appraiseListPage and appraiseSortOrder. refreshView is ignored, so
 * every refresh loads the appraise list.
 */
package com.taltevik.jdmbp.activities;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新
 */

class PluginListRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final PluginListActivity activity;

	PluginListRefreshListener(PluginListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		new PluginListLoadTask(
				this.activity,
				this.activity.appraiseListView,
				this.activity.appraiseLoading,
				this.activity.appraiseListPage, 
				this.activity.appraiseSortOrder)
				.execute(new Void[0]);
		
	}

}
