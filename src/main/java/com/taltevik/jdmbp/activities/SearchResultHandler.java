/*
 * Applies search results and notices on the UI thread. Message 0 binds the results list, and 99
 * shows the activity's toast text. Every message then ends the pull-to-refresh, clears the
 * searching flag and dismisses the loading dialog.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

class SearchResultHandler extends Handler {

	final SearchResultActivity activity;

	SearchResultHandler(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg != null) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The adapter is created for the first result; after that it is only pointed at
				// the results list and notified.
				if (activity.searchAdapter == null) {
					activity.searchAdapter = new SearchResultListAdapter(
							activity,
							AppApplication
									.getContext(), activity.results);
					activity.listView.setAdapter(activity.searchAdapter);
				} else {
					activity.searchAdapter.setPlugins(activity.results);
					activity.searchAdapter.notifyDataSetChanged();
				}
				break;
			case 99:
				CommonUtils.showToast(AppApplication.getContext(),
						activity.toastMessage);
				break;
			default:
				break;
			}
			// Runs for every code, including unknown ones, so any posted message ends the busy
			// state.
			activity.listView.onRefreshComplete();
			activity.searching = false;
			LoadingDialog.dismissDialog();
		}
	}
}
