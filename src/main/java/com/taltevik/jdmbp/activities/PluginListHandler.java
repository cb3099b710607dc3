/*
 * Main-thread handler for the plugin list screen, fed message codes by its loaders. Codes 1, 2 and
 * 4 copy a freshly loaded list into a backup list, then create or refresh that list's adapter and
 * end its pull-to-refresh. Code 99 shows toastMessage as a toast. After any non-null message,
 * refreshing ends on all three lists and the loading dialog is dismissed.
 */
package com.taltevik.jdmbp.activities;

import android.os.Handler;
import android.os.Message;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;

/**
 * 异步返回消息处理控制
 */

class PluginListHandler extends Handler {

	final PluginListActivity activity;

	PluginListHandler(PluginListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {

		if (msg == null) {
			return;
		}

		super.handleMessage(msg);
		switch (msg.what) {
			// Code 1 copies salesItems into salesItemsBackup and shows it on priceListView through
			// priceAdapter.
			case 1: {
				
				// 价格排序列表
				if (this.activity.salesItems != null && this.activity.salesItems.size() > 0) {
					this.activity.salesItemsBackup.clear();
					this.activity.salesItemsBackup.addAll(this.activity.salesItems);
				}
				
				// The adapter is bound to the backup list, which is cleared and refilled in place,
				// so later loads only need setPlugins and a notify.
				if (this.activity.priceAdapter == null) {
					this.activity.priceAdapter = new PluginListAdapter(this.activity,
							AppApplication.getContext(), this.activity.salesItemsBackup);
					this.activity.priceListView.setAdapter(this.activity.priceAdapter);
				} else {
					this.activity.priceAdapter.setPlugins(this.activity.salesItemsBackup);
					this.activity.priceAdapter.notifyDataSetChanged();
				}
				
				this.activity.priceListView.onRefreshComplete();
				
				break;
			}
			// Code 2 works like code 1, copying priceItems into priceItemsBackup and showing it on
			// salesListView through salesAdapter.
			case 2: {
				// 销量排序列表
				if (this.activity.priceItems != null && this.activity.priceItems.size() > 0) {
					this.activity.priceItemsBackup.clear();
					this.activity.priceItemsBackup.addAll(this.activity.priceItems);
				}
				
				if (this.activity.salesAdapter == null) {
					this.activity.salesAdapter = new PluginListAdapter(this.activity,
							AppApplication.getContext(), this.activity.priceItemsBackup);
					this.activity.salesListView.setAdapter(this.activity.salesAdapter);
				} else {
					this.activity.salesAdapter.setPlugins(this.activity.priceItemsBackup);
					this.activity.salesAdapter.notifyDataSetChanged();
				}
				
				this.activity.salesListView.onRefreshComplete();
				
				break;
			}
			// Code 4 does the same with appraiseItems, appraiseItemsBackup and the appraise list.
			case 4: {

				if (this.activity.appraiseItems != null
						&& this.activity.appraiseItems.size() > 0) {
					this.activity.appraiseItemsBackup.clear();
					this.activity.appraiseItemsBackup
						.addAll(this.activity.appraiseItems);
				}

				if (this.activity.appraiseAdapter == null) {
					this.activity.appraiseAdapter = new PluginListAdapter(
							this.activity, 
							AppApplication.getContext(),
							this.activity.appraiseItemsBackup);
					this.activity.appraiseListView
							.setAdapter(this.activity.appraiseAdapter);
				} else {
					this.activity.appraiseAdapter
							.setPlugins(this.activity.appraiseItemsBackup);
					this.activity.appraiseAdapter.notifyDataSetChanged();
				}

				this.activity.appraiseListView.onRefreshComplete();

				break;
			}
			case 99: {
				CommonUtils.showToast(
						AppApplication.getContext(), this.activity.toastMessage);
				break;
			}
			default:
				break;
		}

		// Refreshing ends on all three lists after every code, including 99 and unknown codes, so
		// no refresh indicator is left running.
		this.activity.appraiseListView.onRefreshComplete();
		this.activity.priceListView.onRefreshComplete();
		this.activity.salesListView.onRefreshComplete();

		// The loading dialog is closed after every message, whatever its code.
		LoadingDialog.dismissDialog();

	}

}
