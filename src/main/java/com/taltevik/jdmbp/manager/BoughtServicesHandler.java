/*
 * Handles the reply to the bought-services request sent by loadBoughtServices and reports to the
 * presenter's fragment. On a network failure it reports the error to analytics and sends action 99
 * with a fixed network-error message. On success it parses the "result" array through the
 * presenter, replaces the current user's cached favourites and sends action 1. Both callbacks
 * first return silently when the fragment or its activity is gone, so nothing is delivered to a
 * detached screen.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BoughtServicesHandler extends AsyncHttpResponseHandler {
	
	final PluginServicePresenter presenter;
	
	BoughtServicesHandler(PluginServicePresenter presenter){
		this.presenter = presenter;
	}

	public void onFailure(Throwable error, String content) {
		
		if (presenter.fragment != null && presenter.fragment.getActivity() != null) {		
			MobJaAgent.reportError(presenter.fragment.getActivity(), error);
		}else {
			return;
		}
		Bundle data = new Bundle();
		data.putString("showMsg", "网络出现异常,获取我的服务失败！");
		presenter.fragment.handleAction(99, data);
		super.onFailure(error, content);
	}

	public void onSuccess(String responseBody) {

		if (presenter.fragment != null && presenter.fragment.getActivity() != null) {
		}else {
			return;
		}
		Bundle data = new Bundle();
		String code = "";
		// If parsing throws, serviceArray stays null, so parseFavs returns null, cacheFavs leaves
		// the cache as it was, and the fragment still gets action 1 with an empty bundle.
		JSONArray serviceArray = null;
		try {
			JSONObject jo = new JSONObject(responseBody);
			code = jo.getString("code");	
			// A reply whose code is not "200" shows the server's "msg" through action 99 and
			// returns before the cache is touched.
			if(!TextUtils.equals(code, "200")){
				data.putString("showMsg",jo.getString("msg"));
				presenter.fragment.handleAction(99, data);
				return;
			}
			
			serviceArray = jo.getJSONArray("result");
		} catch (JSONException e) {
			MobJaAgent.reportError(presenter.fragment.getActivity(), e);
		}
		List plugins = presenter.parseFavs(serviceArray);
		presenter.cacheFavs(plugins);
		
		presenter.fragment.handleAction(1, data);

	}

}
