package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class LoginHandler extends AsyncHttpResponseHandler {
	final AccountApi api;
	private final String pin;

	LoginHandler(AccountApi accountApi, String pin) {
		this.api = accountApi;
		this.pin = pin;
	}

	@Override
	public void onFailure(Throwable paramThrowable, String paramString) {
		Bundle localBundle = new Bundle();
		localBundle.putString("showMsg", "网络出现异常,登陆失败！");
		this.api.activity.onTaskResult(99, localBundle);
		MobJaAgent.reportError(this.api.activity, paramThrowable);
		super.onFailure(paramThrowable, paramString);
	}

	@Override
	public void onSuccess(String paramString) {
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			int i = Integer.parseInt(localJSONObject.getString("code"));
			if ((api.activity == null) || (api.activity.isFinishing()))
				return;
			Bundle localBundle = new Bundle();
			if (i == 200) {
				String cookie = localJSONObject.getString("cookie");
				HttpClientHelper.saveCookie(cookie);
				localBundle.putInt("state", i);
				localBundle.putString("pin", this.pin);
				api.activity.onTaskResult(1, localBundle);
			} else {
				String msg = localJSONObject.getString("msg");
				localBundle.putString("showMsg", msg + ",请检查用户名密码或稍候再试!");
				api.activity.onTaskResult(99, localBundle);
			}
		} catch (JSONException e) {
			Bundle localBundle = new Bundle();
			localBundle.putString("showMsg", "数据异常，登陆失败！");
			api.activity.onTaskResult(99, localBundle);
			MobJaAgent.reportError(api.activity,e);
		}
	}
}
