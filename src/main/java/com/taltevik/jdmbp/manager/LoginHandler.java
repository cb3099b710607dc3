/*
 * Turns the login response into a result for the activity held by the AccountApi. Success gives
 * result 1 with the state and pin; any failure gives 99 with a showMsg text. On a 200 reply the
 * cookie is handed to HttpClientHelper.saveCookie before the activity is told.
 */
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

	/**
	 * A network failure reports 99 with a fixed message, then sends the error to analytics.
	 */
	@Override
	public void onFailure(Throwable error, String content) {
		Bundle bundle = new Bundle();
		bundle.putString("showMsg", "网络出现异常,登陆失败！");
		this.api.activity.onTaskResult(99, bundle);
		MobJaAgent.reportError(this.api.activity, error);
		super.onFailure(error, content);
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			// code arrives as a string and is parsed to int. The activity check comes after
			// parsing, so a malformed body still reaches the catch, which calls the activity
			// without that check.
			int code = Integer.parseInt(jo.getString("code"));
			if ((api.activity == null) || (api.activity.isFinishing()))
				return;
			Bundle bundle = new Bundle();
			if (code == 200) {
				// A 200 reply must carry a cookie; if it is missing, getString throws and the
				// catch reports a data error instead.
				String cookie = jo.getString("cookie");
				HttpClientHelper.saveCookie(cookie);
				bundle.putInt("state", code);
				bundle.putString("pin", this.pin);
				api.activity.onTaskResult(1, bundle);
			} else {
				String msg = jo.getString("msg");
				// The server message is shown with a hint to check the username and password.
				bundle.putString("showMsg", msg + ",请检查用户名密码或稍候再试!");
				api.activity.onTaskResult(99, bundle);
			}
		} catch (JSONException e) {
			Bundle bundle = new Bundle();
			bundle.putString("showMsg", "数据异常，登陆失败！");
			api.activity.onTaskResult(99, bundle);
			MobJaAgent.reportError(api.activity,e);
		}
	}
}
