/*
 * Turns the reply to submitComment into one callback on the presenter's activity: action 2 with
 * the server message when the code is "200", and action 99 otherwise. A network failure is
 * reported to analytics and sends action 99 with a fixed message. Nothing is delivered once the
 * activity is null or finishing.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CommentSubmitHandler extends AsyncHttpResponseHandler {

	final PluginServicePresenter presenter;
	
	CommentSubmitHandler(PluginServicePresenter presenter){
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
			data.putString("showMsg", "网络出现异常,提交评论失败！");
			presenter.activity.onTaskResult(99, data);
	}

	public void onSuccess(String responseBody) {
		
		if (presenter.activity != null && !presenter.activity.isFinishing()) {
		}else {
			return;
		}
	
		// Both values start empty. "msg" is read before "code", so a reply that lacks "code" still
		// carries its message into the 99 branch. A body that is not JSON leaves both empty and
		// gives action 99 with an empty message.
		String code = "";
		String msg = "";
		try {
			JSONObject jo = new JSONObject(responseBody);
			msg = jo.getString("msg");
			code = jo.getString("code");
		} catch (JSONException e) {
			MobJaAgent.reportError(presenter.activity, e);
		}
		
		Bundle data = new Bundle();
		if(TextUtils.equals(code, "200")){
			data.putString("showMsg",msg);
			presenter.activity.onTaskResult(2, data);
		}else {
			data.putString("showMsg",msg);			
			presenter.activity.onTaskResult(99, data);
		}
	}
}
