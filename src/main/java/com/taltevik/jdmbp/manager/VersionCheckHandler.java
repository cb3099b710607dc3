/*
 * Turns the version-check HTTP response into a result for whichever of the AccountApi's home or
 * splash activity is still alive, trying home first. A JSON code of 200 yields result 7 with a
 * VersionUpdateObj under the key vuo. A different code, a network failure or unreadable JSON
 * yields result 99 with a showMsg text. Home receives the result through handleResult and splash
 * through onTaskResult; if both are null or finishing, the result is dropped.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.domain.VersionUpdateObj;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckHandler extends AsyncHttpResponseHandler {
    final AccountApi taskHost;

    VersionCheckHandler(AccountApi api) {
        this.taskHost = api;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Reporting uses homeActivity as the context whichever activity is alive.
        MobJaAgent.reportError(taskHost.homeActivity, error);

        Bundle data = new Bundle();
        data.putString("showMsg", "网络出现异常,版本检测失败！");
        if (taskHost.homeActivity != null && !taskHost.homeActivity.isFinishing()) {
            taskHost.homeActivity.handleResult(99, data);
        } else if (taskHost.splashActivity != null && !taskHost.splashActivity.isFinishing()) {
            taskHost.splashActivity.onTaskResult(99, data);
        }
    }

    @Override
    public void onSuccess(String content) {
        Bundle data = new Bundle();
        String msg;
        try {
            JSONObject jsonObj = new JSONObject(content);
            String code = jsonObj.getString("code");

            int j_code = Integer.parseInt(code);
            if (j_code == 200) {
                VersionUpdateObj vuo = new VersionUpdateObj();
                // The name gets the status code, the download URL gets upUrl and the update
                // content gets upInfo.
                vuo.setName(String.valueOf(j_code));
                // Any missing field throws JSONException before anything is sent, so the catch
                // below reports result 99 instead of a partial update. The remark takes
                // currentVersion, and the version code takes upgradeLevel as an int.
                vuo.setRemark(jsonObj.getString("currentVersion"));
                vuo.setVersionCode(jsonObj.getInt("upgradeLevel"));
                vuo.setDownloadUrl(jsonObj.getString("upUrl"));
                vuo.setUpdateContent(jsonObj.getString("upInfo"));

                data.putParcelable("vuo", vuo);
                if (taskHost.homeActivity != null && !taskHost.homeActivity.isFinishing()) {
                    taskHost.homeActivity.handleResult(7, data);
                } else if (taskHost.splashActivity != null && !taskHost.splashActivity.isFinishing()) {
                    taskHost.splashActivity.onTaskResult(7, data);
                }
            } else {
                // The server's msg becomes the text shown with result 99.
                msg = jsonObj.getString("msg");
                data.putString("showMsg", msg);
                if (taskHost.homeActivity != null && !taskHost.homeActivity.isFinishing()) {
                    taskHost.homeActivity.handleResult(99, data);
                } else if (taskHost.splashActivity != null && !taskHost.splashActivity.isFinishing()) {
                    taskHost.splashActivity.onTaskResult(99, data);
                }
            }
        } catch (JSONException e) {
            // The error is logged against the splash activity only when there is no home activity.
            if (taskHost.homeActivity == null) {
                MobJaAgent.reportError(taskHost.splashActivity, e);
            } else {
                MobJaAgent.reportError(taskHost.homeActivity, e);
            }
            //数据异常，版本检测失败！
            data.putString("showMsg", "数据异常，版本检测失败！");
            if (taskHost.homeActivity != null && !taskHost.homeActivity.isFinishing()) {
                taskHost.homeActivity.handleResult(99, data);
            } else if (taskHost.splashActivity != null && !taskHost.splashActivity.isFinishing()) {
                taskHost.splashActivity.onTaskResult(99, data);
            }
        }
    }
}
