/*
 * Handles the sales tab, tab 2, using the price-named list, page and loading fields with the sales
 * sort order. From tab 1 or 4, a tap shows the sales list and requests data only if that list is
 * empty. On tab 2, it flips the order and reloads page 1 unless a load is running; any other tab
 * value does nothing.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

class SalesTabClickListener implements View.OnClickListener{
	
	final PluginListActivity activity;
	
	SalesTabClickListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// A click from tab 1 or 4 switches to tab 2; any other tab is handled by the branches
		// below.
		if (activity.currentTab == 1||activity.currentTab==4) {// 切换到按销量排序
			activity.currentTab = 2;

			activity.updateTabStyle(activity.currentTab);

			activity.salesListView.setVisibility(View.VISIBLE);
			activity.priceListView.setVisibility(View.GONE);
			activity.appraiseListView.setVisibility(View.GONE);
			// A loaded list is kept. With no network, only a toast appears and no loading flag is
			// set.
			if (activity.priceItems == null || activity.priceItems.size() < 1) {
				int netType = CommonUtils.getNetworkType();
				if (netType == 0) {
					CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
				} else {
					LoadingDialog.showDialog(activity, "加载中……");
					activity.priceLoading = true;
					activity.pluginService.loadServiceList(
							activity.pluginType.getId(), 10, activity.priceListPage, 2,activity.salesSortOrder);

				}
			}

		} else if (activity.currentTab == 2) {// 已经是按销量排序,切换升/降序
			if (activity.priceLoading) {
				activity.toastMessage = "加载中……";
				activity.sendWhat(99);
			} else {
				// From order 1, taps give 2, 1, 2, with the up arrow shown for 2 and the down
				// arrow for 1.
				if (activity.salesSortOrder == 2) {
					activity.salesSortOrder = 1;
					activity.tabSalesButton.setText("销量↓");
				} else {
					activity.salesSortOrder = 2;
					activity.tabSalesButton.setText("销量↑");
				}
				activity.priceListPage = 1;
				LoadingDialog.showDialog(activity, "加载中……");
				activity.priceLoading = true;
				activity.priceRefreshing = true;
				activity.pluginService.loadServiceList(activity.pluginType.getId(), 10,
						activity.priceListPage, 2, activity.salesSortOrder);
			}

		}
	}

}
