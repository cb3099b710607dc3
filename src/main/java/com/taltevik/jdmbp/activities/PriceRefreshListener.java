/*
 * Starts a new PluginListLoadTask for each pull on tab 1's list, since an AsyncTask runs once. It
 * passes the sales-named loading flag and page with the price sort order, the same fields
 * PriceTabClickListener uses.
 */
package com.taltevik.jdmbp.activities;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class PriceRefreshListener implements OnRefreshListener<ListView>{
	
	final PluginListActivity activity;
	
	PriceRefreshListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		
		PluginListLoadTask task=new PluginListLoadTask(activity,activity.priceListView,activity.salesLoading,activity.salesListPage,activity.priceSortOrder);
		task.execute();
	}

}
