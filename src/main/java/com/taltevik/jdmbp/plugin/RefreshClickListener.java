/*
 * Starts a manual reload on tap: it sets the splash flag, primes the spinner and loading dialog to
 * expect two replies, then sends the two requests in loadPlugins.
 */
package com.taltevik.jdmbp.plugin;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;

class RefreshClickListener implements View.OnClickListener {

	final WorkPlatformFragment fragment;

	RefreshClickListener(WorkPlatformFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppApplication.splashShown = true;
		fragment.startRefreshAnimation(2);
		fragment.showLoading(2);
		fragment.loadPlugins();
	}

}
