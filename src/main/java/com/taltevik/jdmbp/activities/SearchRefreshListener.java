/*
 * Starts a fresh SearchResultUpdateTask on each pull of the search list, because an AsyncTask
 * instance can be executed only once.
 */
package com.taltevik.jdmbp.activities;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class SearchRefreshListener implements OnRefreshListener<ListView>{
	
	final SearchResultActivity activity;
	
	SearchRefreshListener(SearchResultActivity activity){
		this.activity=activity;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		SearchResultUpdateTask task=new SearchResultUpdateTask(activity);
		task.execute();
	}

}
