/*
 * Handles the order button on the details screen by branching on the activity's status. Status 3
 * either asks before opening a non-mobile app or checks authorization directly. Status 4 reports a
 * pending payment. Any other status validates the chosen version and period before calling
 * payOrder.
 */
package com.taltevik.jdmbp.activities;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.taltevik.jdmbp.util.LoadingDialog;

/**
 * “订购”按钮监听器
 */
class DetailsOrderClickListener implements View.OnClickListener {

	final PluginDetailsActivity activity;

	DetailsOrderClickListener(PluginDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		if (this.activity.status == 3) {
			// App type 6 skips the confirmation dialog and checks authorization at once; for other
			// types, the confirm listener runs the same check after the user agrees.
			if (this.activity.plugin.getAppType() != 6) {

				new AlertDialog.Builder(this.activity).
						setMessage("非移动应用，是否打开?或请电脑登录portal.example正常使用").
						setTitle("提示").
						setPositiveButton("确定", new DetailsOrderConfirmListener(this)).
						setNegativeButton("取消", new DetailsOrderCancelListener(this)).show();
			} else {
				LoadingDialog.showDialog(this.activity, "加载中……");
				this.activity.serviceManager.checkAuthorizeStatus(this.activity.plugin.getPid(), 1);
			}
		} else if (this.activity.status == 4) {
			// Messages are shown by setting showMsg and posting code 99, which the details handler
			// turns into a toast.
			this.activity.showMsg = "当前应用正处于付款确认状态，请稍后重试！";
			this.activity.postMessage(99);
		} else {
			if (TextUtils.isEmpty(this.activity.selectedVersion)
					|| TextUtils.isEmpty(this.activity.versionId)
					|| TextUtils.isEmpty(this.activity.selectedDay)) {
				this.activity.showMsg = "未选择版本或使用周期！";
				this.activity.postMessage(99);
				return;
			} else if (TextUtils.equals("未知天数", this.activity.selectedDay)
					|| TextUtils.equals("未知价格", this.activity.price)) {
				this.activity.showMsg = "请选择有效周期！";
				this.activity.postMessage(99);
				return;
			} else {
				// The loading flag blocks a second order while one is in progress; it is set
				// before payOrder and is not cleared here.
				if (this.activity.loading) {
					this.activity.showMsg = "正在处理订单，请稍候……";
					this.activity.postMessage(99);
					return;
				} else {
					this.activity.loading = true;
					LoadingDialog.showDialog(this.activity, "正在处理订单，请稍候……");
					this.activity.payOrder(
							this.activity.plugin.getPid(), 
							this.activity.selectedVersion, 
							this.activity.versionId,
							this.activity.selectedDay, "");
				}
			}
		}
	}
}
