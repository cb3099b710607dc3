/*
 * Switches the plugin screen from the favorites list to the category list when the all-services
 * tab is clicked, sliding the underline from 0 to tabWidth + 3.
 */
package com.taltevik.jdmbp.plugin;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;

class AllTabClickListener implements View.OnClickListener {
	final PluginFragment fragment;

	AllTabClickListener(PluginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppApplication.splashShown = true;
		// Acts only from state 0, so clicking the tab that is already active does not replay the
		// animation.
		if (this.fragment.viewState == 0) {
			this.fragment.viewState = 1;
			PluginFragment.moveUnderline(this.fragment, 0, fragment.tabWidth + 3);
			this.fragment.myPluginList
					.setVisibility(View.GONE);
			this.fragment.typeListView.setVisibility(
					View.VISIBLE);
		}
	}
}
