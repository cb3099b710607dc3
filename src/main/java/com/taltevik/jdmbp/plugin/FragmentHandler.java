/*
 * Applies loaded data to the plugin fragment's views on the handler's looper thread. Message 0
 * rebuilds the category list, and message 1 rebinds the favorites adapter, falling back to the
 * category tab when there are no favorites. Messages 2 and 99 toast the fragment's message field.
 * Senders fill fields such as pluginTypes, favLists or message before posting, and this handler
 * only reads them.
 */
package com.taltevik.jdmbp.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.util.CommonUtils;

import java.util.ArrayList;

class FragmentHandler extends Handler {
	final PluginFragment fragment;

	FragmentHandler(PluginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The first build prepends the "所有服务" entry. Later refreshes keep that entry and
				// put the newly loaded pluginTypes behind it.
				if (this.fragment.typeAdapter == null) {
					fragment.typeList = new ArrayList();
					PluginType allType = new PluginType();
					allType.setId(0);
					allType.setDescription("");
					allType.setName("所有服务");
					fragment.typeList.add(allType);
					fragment.typeList.addAll(fragment.pluginTypes);
					fragment.typeAdapter = new PluginTypeAdapter(
							fragment, AppApplication.getContext(),
							fragment.typeList);
					fragment.typeListView.setAdapter(fragment.typeAdapter);
				} else {
					// Clears everything after index 0 and keeps the all-services entry; for
					// example, a list of 4 shrinks to 1 before the fresh types are appended.
					fragment.typeList.subList(1, fragment.typeList.size()).clear();
					fragment.typeList.addAll(fragment.pluginTypes);
					fragment.typeAdapter.setTypes(fragment.typeList);
					fragment.typeAdapter.notifyDataSetChanged();
				}
				// Ends the pull-to-refresh spinner whichever branch ran.
				this.fragment.typeListView.onRefreshComplete();
				break;
			case 1:
				if (fragment.favAdapter == null) {
					fragment.favAdapter = new PluginExpandableAdapter(
							fragment,
							AppApplication.getContext(),
							fragment.pluginTypes,
							fragment.favLists);
					this.fragment.myPluginList.setAdapter(fragment.favAdapter);
				} else {
					fragment.favAdapter.setTypes(fragment.pluginTypes);
					fragment.favAdapter.setFavLists(fragment.favLists);
					fragment.favAdapter.notifyDataSetChanged();
				}
				// When no favorite group is non-empty, this switches to the all-services tab the
				// same way AllTabClickListener does, but without checking the current viewState
				// first.
				if (fragment.hasFavorites() == false) {
					fragment.viewState = 1;
					PluginFragment.moveUnderline(fragment, 0, fragment.tabWidth + 3);
					fragment.myPluginList.setVisibility(View.GONE);
					fragment.typeListView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
			case 99:
				// A null or empty message is skipped, so no blank toast appears.
				if(!TextUtils.isEmpty(this.fragment.message)){
					CommonUtils.showToast(AppApplication.getContext(), this.fragment.message);
				}
				break;
			}
		}
	}
}
