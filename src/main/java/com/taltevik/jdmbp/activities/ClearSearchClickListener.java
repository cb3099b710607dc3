/*
 * Empties the search box of the search results screen when its clear control is tapped; nothing
 * else is reset here.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

	final SearchResultActivity activity;

	ClearSearchClickListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}

}
