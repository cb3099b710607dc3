/*
 * Handles the reply to syncPluginStatus without touching any screen. It only uses the application
 * context and preferences, so it needs no activity check. A network failure shows a toast with a
 * fixed message. A "200" code writes "0" to the "pluginSetting" preference.
 */
package com.taltevik.jdmbp.manager;

import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.AppApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PluginStatusSyncHandler extends AsyncHttpResponseHandler {
	
	final PluginServicePresenter presenter;
	
	PluginStatusSyncHandler(PluginServicePresenter presenter){
		this.presenter = presenter;
	}

	public void onFailure(Throwable error, String content) {
		
		CommonUtils.showToast(AppApplication.getContext(), "网络出现异常,同步插件显示状态到服务端失败！");
		super.onFailure(error, content);
	}
	
	public void onSuccess(String responseBody) {

		// code stays "" when the body is not JSON or lacks "code", so the preference keeps its
		// previous value.
		String code = "";
		try {		
			JSONObject jo = new JSONObject(responseBody);
			code = jo.getString("code");
		} catch (JSONException e) {
			if (presenter.activity != null) {
				MobJaAgent.reportError(presenter.activity, e);
			} else {
				MobJaAgent.reportError(presenter.fragment.getActivity(), e);
			}
		}

		
		// Only an exact "200" marks the sync as done; any other code leaves "pluginSetting" as it
		// was.
		if(TextUtils.equals(code, "200")){
			//同步服务端成功，不再同步
			PrefUtils.putString("pluginSetting", "0");
		}
	}

}
