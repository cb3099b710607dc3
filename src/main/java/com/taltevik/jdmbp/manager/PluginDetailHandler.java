/*
 * Serves two modes, chosen at construction by statusOnly. In status-only mode it reads just
 * "status" from the reply's "detail" object and broadcasts it locally as an "updatePluginStatus"
 * intent; the activity is not touched and failures are ignored. In full mode it parses the price
 * versions and the service and developer details from the same reply into one bundle and sends it
 * to the presenter's activity as action 0. It sends action 99 when the code is not "200", when the
 * network fails, or when no version survives parsing.
 */
package com.taltevik.jdmbp.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.AppApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PluginDetailHandler extends AsyncHttpResponseHandler {

	final PluginServicePresenter presenter;
	/**
	 * Fixed for the lifetime of this handler; each loadPluginDetail call creates a new handler in
	 * the mode it asks for.
	 */
	private final boolean statusOnly;
	
	PluginDetailHandler(PluginServicePresenter presenter,boolean statusOnly){
		this.presenter = presenter;
		this.statusOnly = statusOnly;
	}

	public void onFailure(Throwable error, String content) {
		
		// Status-only requests stay silent on failure: no broadcast, no analytics report, no
		// callback.
		if(statusOnly)return;
		
		if (presenter.activity != null && !presenter.activity.isFinishing()) {
			MobJaAgent.reportError(presenter.activity, error);
		} else {
			return;
		}
		super.onFailure(error, content);
		Bundle data = new Bundle();
		data.putString("showMsg", "网络出现异常,获取服务价格失败！");
		presenter.activity.onTaskResult(99, data);
	}

	public void onSuccess(String responseBody) {

		if(statusOnly){		
			//更新服务状态
			String detail = null;
			// status defaults to 1, and any exception keeps that value, for example a missing
			// "detail" or a "status" that is not a number. The broadcast is still sent, so
			// receivers always get a value.
			int status = 1;
			try {
				JSONObject jo = new JSONObject(responseBody);
				detail = jo.getString("detail");
				JSONObject dJo = new JSONObject(detail);
				status = dJo.getInt("status");
			} catch (Exception e) {
			}	
			Intent intent = new Intent("updatePluginStatus");
			intent.putExtra("status", status);
			// The broadcast uses the application context and comes before the activity check
			// below, so it is sent even after the activity has finished.
			LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
			return;
		}

		if (presenter.activity != null && !presenter.activity.isFinishing()) {
		} else {
			return;
		}

		String code = "";
		String msg = "";
		JSONArray itemVersionArray = null;
		Bundle data = new Bundle();
		try {		
			JSONObject jo = new JSONObject(responseBody);
			code = jo.getString("code");
			msg = jo.getString("msg");
			
			if(!TextUtils.equals(code, "200")){
				data.putString("showMsg", msg);
				presenter.activity.onTaskResult(99, data);
				return;
			}

			// If parsing fails here, itemVersionArray stays null, parseVersions returns null, and
			// the empty-versions branch below sends the price error.
			itemVersionArray = jo.getJSONArray("versions");
			
		} catch (JSONException e) {
			MobJaAgent.reportError(presenter.activity, e);
		}
		

		
		List versions = presenter
				.parseVersions(itemVersionArray);
	
		
		// parseVersions drops entries whose price or chargeDays is empty once brackets are
		// removed. If every version has a price of "[]", the result is null and the user sees the
		// price-loading error.
		if (versions == null || versions.size() < 1) {
			data.putString("showMsg", "网络出现异常,获取服务价格失败！");
			presenter.activity.onTaskResult(99, data);
			return;
		} else {
			String detail = null;
			String introduction = "";//插件介绍
			String mDevName = "";// 开发商名字
			String mDevPhone = "";// 开发商电话
			String mDevEmail = "";// 开发商邮箱
			String mDevIntro = "";// 开发商描述
			String mUrl = "";
			String mLength = "";
			int userCount = 0;// 用户数
			try {
				// The body is parsed a second time to read "detail". Keys read before a failing
				// key keep their values, and the rest stay "" or 0, but the bundle is still
				// delivered as action 0.
				JSONObject jo = new JSONObject(responseBody);
				detail = jo.getString("detail");
				JSONObject dJo = new JSONObject(detail);
				introduction = dJo.getString("serviceDetail");
				mDevName = dJo.getString("fwsName");
				mDevPhone = dJo.getString("fwsPhone");
				mDevEmail = dJo.getString("fwsEmail");
				mDevIntro = dJo.getString("introduce");
				mUrl = dJo.getString("returnUrl");
				mLength =  dJo.getString("serviceQuantity");
				userCount = dJo.getInt("numOfUser");		
			} catch (JSONException e) {
				MobJaAgent.reportError(presenter.activity, e);
			}			
			// The versions list is wrapped as the single element of an ArrayList so that it fits
			// putParcelableArrayList.
			ArrayList versionList = new ArrayList();

			versionList.add(versions);
			data.putParcelableArrayList("versionList", versionList);
			data.putString("serviceDetail", introduction);
			data.putString("fwsName", mDevName);
			data.putString("fwsPhone", mDevPhone);
			data.putString("fwsEmail", mDevEmail);
			data.putString("introduce", mDevIntro);
			data.putString("returnUrl", mUrl);
			data.putString("serviceQuantity", mLength);
			data.putInt("numOfUser", userCount);
		}
		
		presenter.activity.onTaskResult(0, data);

	}

}
