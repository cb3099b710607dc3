/*
 * Turns the reply to a ShopPresenter authorization request into a callback on the presenter's
 * activity. A code-200 reply sends action 9 with authcode and returnUrl. Other outcomes send
 * action 99 with a showMsg text, as long as the activity field is set. Those outcomes are
 * transport failure, unparseable JSON, another code or a finishing activity.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class AuthorizeHandler extends AsyncHttpResponseHandler {

    final ShopPresenter presenter;

    AuthorizeHandler(ShopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Checked first because both reportError and the result callback go through the activity.
        if (presenter.activity == null) {
            return;
        }
        MobJaAgent.reportError(presenter.activity, error);
        super.onFailure(error, content);
        Bundle bundle = new Bundle();
        bundle.putString("showMsg", "网络出现异常,授权失败！");
        presenter.activity.onTaskResult(99, bundle);
    }

    @Override
    public void onSuccess(String response) {
        // With no activity there is nobody to tell.
        if (presenter.activity == null) {
            return;
        }
        JSONObject jo = null;
        final Bundle bundle = new Bundle();
        String authcode = "";
        String returnUrl = "";
        try {
            jo = new JSONObject(response);
            int code = Integer.parseInt(jo.getString("code"));
            // A finishing activity is routed here too, so it still gets the server msg as action
            // 99. Only this branch dismisses the loading dialog.
            if (code != 200 || presenter.activity.isFinishing()) {
                LoadingDialog.dismissDialog();
                bundle.putString("showMsg", jo.getString("msg"));
                presenter.activity.onTaskResult(99, bundle);
                return;
            }
            authcode = jo.getString("authcode");
            returnUrl = jo.getString("returnUrl");
        } catch (JSONException e) {
            MobJaAgent.reportError(presenter.activity, e);
            bundle.putString("showMsg", "网络出现异常,授权失败！");
            presenter.activity.onTaskResult(99, bundle);
            return;
        }
        // Reached only when code was 200 and both keys were read. A missing authcode or returnUrl
        // throws above and ends in the catch instead.
        bundle.putString("authcode", authcode);
        bundle.putString("returnUrl", returnUrl);
        presenter.activity.onTaskResult(9, bundle);
    }
}
