/*
 * Runs the search screen's doSearch when the search button is tapped; all query handling lives
 * there.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {

	final SearchResultActivity activity;

	SearchButtonClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.doSearch();
	}
}
