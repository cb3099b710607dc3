/*
 * Turns the feedback HTTP response into result code 8 for the hosting AccountApi. A JSON body with
 * code 200 sends an empty Bundle to the activity's onTaskResult. Any other code passes the
 * server's msg to notifyResult. A network failure or unreadable JSON reports code -1 with no
 * message and logs the error.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackResponseHandler extends AsyncHttpResponseHandler {
    final AccountApi taskHost;

    FeedbackResponseHandler(AccountApi api) {
        this.taskHost = api;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        taskHost.notifyResult("feedBack", 8, -1, null, true);
        MobJaAgent.reportError(taskHost.activity, error);
        super.onFailure(error, content);
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject jo = new JSONObject(content);
            String code = jo.getString("code");
            int j_code = Integer.parseInt(code);
            if (j_code == 200) {
                // The success result is dropped when the activity is null or finishing.
                if (taskHost.activity != null && !taskHost.activity.isFinishing()) {
                    Bundle data = new Bundle();
                    taskHost.activity.onTaskResult(8, data);
                }
            } else {
                String msg = jo.getString("msg");
                taskHost.notifyResult("feedBack", 8, j_code, msg, true);
            }
        } catch (JSONException e) {
            taskHost.notifyResult("feedBack", 8, -1, null, true);
            MobJaAgent.reportError(taskHost.activity, e);
        }
    }
}
