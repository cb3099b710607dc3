/*
 * Handles the action button on a favorite row, choosing the path from the status captured when the
 * row was bound. Status 3 opens the app: an app whose appType is not 6 first asks for confirmation
 * through ConfirmDialogListener, while appType 6 goes straight to the authorization check. Status
 * 4 shows a toast through the fragment's handler, and any other status opens the details screen.
 */
package com.taltevik.jdmbp.plugin;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.PluginDetailsActivity;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.LoadingDialog;

class FavActionClickListener implements View.OnClickListener {
	private final PluginFav fav;
	/**
	 * Snapshot taken in getChildView, so a later change to the fav's status takes effect only
	 * after the row is bound again.
	 */
	private final int status;
	final PluginExpandableAdapter adapter;

	FavActionClickListener(PluginExpandableAdapter adapter, PluginFav fav, int status) {
		this.adapter = adapter;
		this.fav = fav;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		// Stored so handleAction can attach this fav to later intents, such as the auth and
		// payment screens.
		this.adapter.fragment.selectedFav = this.fav;
		AppApplication.splashShown = true;
		if (this.status == 3) {
			if (this.fav.getAppType() != 6) {
				new AlertDialog.Builder(this.adapter.fragment
						.getActivity())
						.setMessage(
								"非移动应用，是否打开?或请电脑登录fw.market.example正常使用")
						.setTitle("提示")
						.setPositiveButton("确定",
								new ConfirmDialogListener(this,
										this.fav))
						.setNegativeButton("取消",
								new CancelDialogListener(this))
						.show();
			} else {
				LoadingDialog
						.showDialog(this.adapter.fragment.getActivity(),
								"加载中……");
				this.adapter.fragment.payLoader.checkAuthorizeStatus(
						this.fav.getPid(), 0);
			}
		} else if (this.status == 4) {
			// FragmentHandler reads message only when message 99 runs, so message must be set
			// before the post.
			this.adapter.fragment.message = "当前应用正处于付款确认状态，请稍后重试！";
			this.adapter.fragment.postMessage(99);
		} else {
			Intent detailsIntent = new Intent(AppApplication.getContext(),
					PluginDetailsActivity.class);
			detailsIntent.putExtra("plugin", this.fav);
			this.adapter.fragment.startActivity(detailsIntent);
		}
	}
}
