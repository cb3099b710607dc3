/*
 * From tab 2 or 4, a tap shows tab 1's list and requests it only while that list is empty. From
 * any other tab value, it flips the price sort order and reloads page 1, unless a load is already
 * running.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

/**
 * Handles the price tab (tab 1), mirroring the sales tab but using the sales-named list, page
 * and loading fields.
 */
class PriceTabClickListener implements View.OnClickListener{
	
	final PluginListActivity activity;
	
	PriceTabClickListener(PluginListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentTab == 2 || activity.currentTab == 4) {
			activity.currentTab = 1;

			activity.updateTabStyle(activity.currentTab);

			activity.salesListView.setVisibility(View.GONE);
			activity.priceListView.setVisibility(View.VISIBLE);
			activity.appraiseListView.setVisibility(View.GONE);

			// Data already loaded is kept, so switching back does not reload it. With no network,
			// only a toast appears and the loading flag stays unset.
			if (activity.salesItems == null || activity.salesItems.size() < 1) {
				int netType = CommonUtils.getNetworkType();
				if (netType == 0) {
					CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
				} else {
					LoadingDialog.showDialog(activity, "加载中……");
					activity.salesLoading = true;
					activity.pluginService.loadServiceList(activity.pluginType.getId(), 10,
							activity.salesListPage, 1, activity.priceSortOrder);

				}
			}
		} else {
			// A load in flight blocks the toggle, so no second request starts from here; only the
			// loading toast is shown, through message 99.
			if (activity.salesLoading) {
				activity.toastMessage = "加载中……";
				activity.sendWhat(99);
			} else {
				// Order 2 becomes 1 with the down arrow, and any other value becomes 2 with the up
				// arrow; starting at 1, taps give 2, 1, 2.
				if (activity.priceSortOrder == 2) {
					activity.priceSortOrder = 1;
					activity.tabPriceButton.setText("价格↓");
				} else {
					activity.priceSortOrder = 2;
					activity.tabPriceButton.setText("价格↑");
				}
				// A new sort order restarts the list at page 1.
				activity.salesListPage = 1;
				LoadingDialog.showDialog(activity, "加载中……");
				activity.salesLoading = true;
				activity.salesRefreshing = true;
				activity.pluginService.loadServiceList(
						activity.pluginType.getId(), 10, activity.salesListPage,
						1, activity.priceSortOrder);
			}

		}
	}

}
