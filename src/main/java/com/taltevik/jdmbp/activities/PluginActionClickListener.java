/*
 * Handles taps on a list row's action button, choosing by the status the row was bound with.
 * Status 3 opens the plugin: directly when its app type is 6, otherwise after a confirm dialog.
 * Status 4 posts a payment-being-confirmed toast through handler message 99. Any other status
 * opens the plugin's detail screen.
 */
package com.taltevik.jdmbp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.util.LoadingDialog;

class PluginActionClickListener implements View.OnClickListener{
	
	final PluginListAdapter adapter;
	private final PluginFav fav;
	private final int status;
	
	PluginActionClickListener(PluginListAdapter adapter,PluginFav fav, int status){
		this.adapter=adapter;
		this.fav=fav;
		this.status=status;
	}

	@Override
	public void onClick(View v) {
		// Recorded before branching so that the status broadcast receiver can later find this
		// entry by pid and replace it in the list.
		adapter.activity.pluginFav = fav;
		if (status==3) {
			if (fav.getAppType() == 6) {// 移动应用直接打开，非移动应用给出提示
				LoadingDialog
						.showDialog(adapter.activity, "加载中……");
				adapter.activity.dataLoader.checkAuthorizeStatus(fav.getPid(), 1);// 已订购，可直接打开
			} else {
				new AlertDialog.Builder(adapter.activity)
						.setMessage(
								"非移动应用，是否打开?或请电脑登录portal.example正常使用")
						.setTitle("提示")
						.setPositiveButton("确定",
								new ConfirmOpenListener(this,fav))
						.setNegativeButton("取消",
								new CancelOpenListener(this)).show();
			}
		} else if(status==4){
			adapter.activity.toastMessage="当前应用正处于付款确认状态，请稍后重试！";
			adapter.activity.sendWhat(99);
		} else {
			Intent intent = new Intent(AppApplication.getContext(),
					PluginDetailsActivity.class);
			intent.putExtra("plugin", fav);
			adapter.activity.startActivity(intent);
		}
	
	}

}
