/*
 * Handles the rating tab through the appraise-named list, page, loading and sort-order fields.
 * Coming from tab 1 or 2, it shows the appraise list and requests it only if that list is empty.
 * Otherwise it flips the order and reloads page 1, unless a load is running.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

/**
 * Handles the rating tab (tab 4): first tap switches, later taps toggle the sort order.
 */
class RatingTabClickListener implements View.OnClickListener{
	
	final PluginListActivity activity;
	
	RatingTabClickListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		
		if (activity.currentTab == 2 || activity.currentTab == 1) {// 切换到按评分排序
			activity.currentTab = 4;

			activity.updateTabStyle(activity.currentTab);

			activity.salesListView.setVisibility(View.GONE);
			activity.priceListView.setVisibility(View.GONE);
			activity.appraiseListView.setVisibility(View.VISIBLE);
			// A loaded list is kept when switching back. With no network, only a toast appears and
			// no loading flag is set.
			if (activity.appraiseItems == null || activity.appraiseItems.size() < 1) {
				int netType = CommonUtils.getNetworkType();
				if (netType == 0) {
					CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
				} else {
					LoadingDialog.showDialog(activity, "加载中……");
					activity.appraiseLoading = true;
					activity.pluginService.loadServiceList(
							activity.pluginType.getId(), 10, activity.appraiseListPage, 4,activity.appraiseSortOrder);

				}
			}

		} else {// 已经是按评分排序,切换升/降序
			// A running load blocks a new toggle; the loading text is shown through handler
			// message 99.
			if (activity.appraiseLoading) {
				activity.toastMessage = "加载中……";
				activity.sendWhat(99);
			} else {
				// Order 2 turns into 1 with the down arrow, and any other value into 2 with the up
				// arrow, so from 1 the taps give 2, 1, 2.
				if (activity.appraiseSortOrder == 2) {
					activity.appraiseSortOrder = 1;
					activity.tabAppraiseButton.setText("好评度↓");
				} else {
					activity.appraiseSortOrder = 2;
					activity.tabAppraiseButton.setText("好评度↑");
				}
				activity.appraiseListPage = 1;
				LoadingDialog.showDialog(activity, "加载中……");
				activity.appraiseLoading = true;
				activity.appraiseRefreshing = true;
				activity.pluginService.loadServiceList(activity.pluginType.getId(), 10,
						activity.appraiseListPage, 4, activity.appraiseSortOrder);
			}

		}
	}

}
