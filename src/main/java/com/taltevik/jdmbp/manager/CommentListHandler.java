/*
 * Receives the paged comment list requested by loadComments and delivers it to the presenter's
 * activity. A network failure is reported to analytics and becomes action 99 with a fixed message.
 * A non-200 code becomes action 99 with the server's "msg". Otherwise the activity gets action 0
 * with the parsed comments under "commentList" and the page number under "currentPage".
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListHandler extends AsyncHttpResponseHandler {
	
	final PluginServicePresenter presenter;
	
	CommentListHandler(PluginServicePresenter presenter){
		this.presenter = presenter;
	}

	public void onFailure(Throwable error, String content) {
		
        if(presenter.activity!=null && !presenter.activity.isFinishing()){
        	 MobJaAgent.reportError(presenter.activity, error);
        }else {
			return;
		}
        Bundle data = new Bundle();
		data.putString("showMsg","网络出现异常,获取评论失败！");
		presenter.activity.onTaskResult(99, data);
        super.onFailure(error, content);    
	}

	public void onSuccess(String responseBody) {
		
        if(presenter.activity == null || presenter.activity.isFinishing()){
        	return;
        }

		JSONArray commentArray = null;
		String msg = "";
		String code = "";
		// The page defaults to 1 and is set back to 1 on any parse error, so a broken reply still
		// reports the first page.
		int index = 1;

		try {
			JSONObject jo = new JSONObject(responseBody);
			code = jo.getString("code");
			msg = jo.getString("msg");
			
			// The code is checked before the page index is read, so a non-200 reply without
			// evaluations still reaches the error branch with the server's message.
			if(!TextUtils.equals(code, "200")){
				Bundle data = new Bundle();
				data.putString("showMsg",msg);
				presenter.activity.onTaskResult(99, data);
				return;
			}
			// "evaluations" is read as a string and parsed into its own object: "index" gives the
			// page and "model" gives the array of comments.
			JSONObject evaluations=new JSONObject(jo.getString("evaluations"));
			index = evaluations.getInt("index");
			commentArray = new JSONObject(jo.getString("evaluations")).getJSONArray("model");

		} catch (JSONException e) {
			MobJaAgent.reportError(presenter.activity, e);
			index = 1;
		}
		
		List comments = presenter.parseComments(commentArray);

		// The comment list becomes the single element of an ArrayList so that it fits
		// putParcelableArrayList. When parseComments returns null (no array or an empty one), that
		// element is null, and receivers must expect this.
		ArrayList list = new ArrayList();
		list.add(comments);
		Bundle data = new Bundle();
		data.putParcelableArrayList("commentList", list);
		data.putInt("currentPage", index);
		presenter.activity.onTaskResult(0, data);

	}

}
