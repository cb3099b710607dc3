/*
 * Handles the authorization-check reply for ShopPresenter.checkAuthorizeStatus and hands one
 * result to the presenter's fragment or to its activity. The viewType given at construction picks
 * which. The server code picks the action: 200 and 751 give 30, 300 gives 98, and any other code
 * or bad JSON gives 99. A transport failure also gives 99.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class AuthorizeInfoHandler extends AsyncHttpResponseHandler {

    final ShopPresenter presenter;
    /**
     * Must match the caller's view, since 0 means the fragment field is read and any other value
     * means the activity field is.
     */
    private final int viewType;

    AuthorizeInfoHandler(ShopPresenter presenter, int viewType) {
        this.presenter = presenter;
        this.viewType = viewType;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("showMsg", "网络出现异常获取授权信息失败！");
        // The same fixed message goes to whichever target viewType selects, and reportError then
        // uses that target's activity as its context.
        if (viewType == 0) {
            presenter.fragment.handleAction(99, bundle);
        } else {
            presenter.activity.onTaskResult(99, bundle);
        }
        MobJaAgent.reportError(viewType == 0 ? presenter.fragment.getActivity() : presenter.activity, error);
        super.onFailure(error, content);
    }

    @Override
    public void onSuccess(String response) {
        Bundle bundle = new Bundle();
        int msgType = 99;
        //viewType为0时结果交给fragment，否则交给activity
        if (viewType == 0) {
            // When the target is gone the method returns before the try, so the finally block
            // below never runs and nothing is delivered.
            if (presenter.fragment == null || presenter.fragment.getActivity() == null ||
                    presenter.fragment.getActivity().isFinishing()) {
                return;
            }
        } else {
            if ((presenter.activity == null) || presenter.activity.isFinishing()) {
                return;
            }

        }
        try {
            JSONObject jo = new JSONObject(response);
            int code = Integer.parseInt(jo.getString("code"));
            if (code == 200) {
                // Optional fields are checked with has() before being read, so a missing key does
                // not throw.
                if (jo.has("authcode")) {
                    String authcode = jo.getString("authcode");
                    bundle.putString("authcode", authcode);
                }
                if (jo.has("returnUrl")) {
                    String returnUrl = jo.getString("returnUrl");
                    bundle.putString("returnUrl", returnUrl);
                }
                msgType = 30;
            } else if (code == 751) {
                // Code 751 still maps to action 30 but stores an explicit null authcode, so the
                // key is present with no value. A 200 reply without authcode leaves the key
                // absent.
                bundle.putString("authcode", null);
                msgType = 30;
            } else if (code == 300) {
                msgType = 98;
                String msg = jo.getString("msg");
                bundle.putString("showMsg", msg);
                if (jo.has("returnUrl")) {
                    String returnUrl = jo.getString("returnUrl");
                    bundle.putString("returnUrl", returnUrl);
                }
            } else {
                msgType = 99;
                String msg = jo.getString("msg");
                bundle.putString("showMsg", msg);
            }
        } catch (JSONException e) {
            MobJaAgent.reportError(viewType == 0 ? presenter.fragment.getActivity() : presenter.activity, e);
            bundle.putString("showMsg", "获取授权信息失败！");
            msgType = 99;
        } finally {
            // The target was checked alive before the reply was read.
            if (viewType == 0) {
                presenter.fragment.handleAction(msgType, bundle);
            } else {
                presenter.activity.onTaskResult(msgType, bundle);
            }
        }
    }
}
