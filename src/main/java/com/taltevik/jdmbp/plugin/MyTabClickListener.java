/*
 * Switches from the category list back to the favorites list, sliding the underline from tabWidth
 * + 3 to 0. If no group holds a favorite, it also sets message and posts message 2 so the handler
 * shows a hint to subscribe.
 */
package com.taltevik.jdmbp.plugin;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;

class MyTabClickListener implements View.OnClickListener {
	final PluginFragment fragment;

	MyTabClickListener(PluginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		AppApplication.splashShown = true;
		if (this.fragment.viewState == 1) {
			this.fragment.viewState = 0;
			PluginFragment.moveUnderline(this.fragment, fragment.tabWidth + 3, 0);
			this.fragment.myPluginList
					.setVisibility(View.VISIBLE);
			this.fragment.typeListView.setVisibility(
					View.GONE);
			
			if(this.fragment.hasFavorites() == false){
				fragment.message = "当前没有服务，请到服务市场订购！";
				fragment.postMessage(2);
			}
		}
	}
}
