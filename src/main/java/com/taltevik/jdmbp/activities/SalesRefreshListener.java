/*
 * Starts a new PluginListLoadTask for each pull on tab 2's list, since an AsyncTask runs once. It
 * passes the price-named loading flag and page with the sales sort order, matching
 * SalesTabClickListener's fields.
 */
package com.taltevik.jdmbp.activities;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class SalesRefreshListener implements OnRefreshListener<ListView>{
	
	final PluginListActivity activity;
	
	SalesRefreshListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		PluginListLoadTask task=new PluginListLoadTask(activity,activity.salesListView,activity.priceLoading,activity.priceListPage,activity.salesSortOrder);
		task.execute();
	}

}
