/*
 * Turns the reply to placeOrder into exactly one callback on the presenter's activity. An accepted
 * order gives action 3 with "orderId" and "payUrl", which the activity can use to continue to
 * payment. Anything else gives action 99 with a "showMsg" text. A network failure is reported to
 * analytics and sends action 99 with a fixed message, unless the activity is gone.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class OrderSubmitHandler extends AsyncHttpResponseHandler {

	final PluginServicePresenter presenter;
	
	OrderSubmitHandler(PluginServicePresenter presenter){
		this.presenter = presenter;
	}

	public void onFailure(Throwable error, String content) {
			if (presenter.activity != null && !presenter.activity.isFinishing()) {
				MobJaAgent.reportError(presenter.activity, error);
			} else {
				return;
			}
			super.onFailure(error, content);
			Bundle data = new Bundle();
			data.putString("showMsg", "网络出现异常,提交订单失败！");
			presenter.activity.onTaskResult(99, data);
	}

	public void onSuccess(String responseBody) {
		
		if (presenter.activity == null || presenter.activity.isFinishing()) {
			return;
		}
		String code = "";
		String msg = "";
		JSONObject resultJo = null;
		// actionCode changes from 99 to 3 only after both orderId and payUrl have been read. Any
		// exception before that leaves 99.
		int actionCode = 99;
		final Bundle data = new Bundle();
		try {
			JSONObject jo = new JSONObject(responseBody);
			code = jo.getString("code");
			msg = jo.getString("msg");

			if (TextUtils.equals(code, "200")) {
				resultJo = new JSONObject(jo.getString("result"));
				data.putString("orderId",resultJo.getString("orderId"));
				data.putString("payUrl", resultJo.getString("payUrl"));
				actionCode = 3;
			} else {
				data.putString("showMsg",msg);
			}

		} catch (JSONException e) {
			data.putString("showMsg", "网络出现异常,提交订单失败！");
			MobJaAgent.reportError(presenter.activity, e);
		} 

		presenter.activity.onTaskResult(actionCode, data);

	}

}
