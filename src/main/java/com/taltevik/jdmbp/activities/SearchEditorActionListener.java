/*
 * Starts a search from the keyboard. The IME search action or an Enter key event runs doSearch and
 * returns true to consume it. Any other action returns false, leaving it to default handling.
 */
package com.taltevik.jdmbp.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchResultActivity activity;

	SearchEditorActionListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			activity.doSearch();
			return true;
		}
		return false;
	}
}
