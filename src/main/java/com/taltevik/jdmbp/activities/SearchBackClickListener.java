/*
 * Back control of the search results screen: hides the soft keyboard, then finishes the activity.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {

	final SearchResultActivity activity;

	SearchBackClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		activity.finish();
	}
}
