/*
 * Handles the user plugin list reply for ShopPresenter.fetchUserPlugins and reports to the
 * presenter's fragment. On code 200 the plugins array goes through parseFavs and is sent as action
 * 5. A non-200 code is passed to notifyResult with the server msg, and action 5 is then sent with
 * an empty list.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserPluginsHandler extends AsyncHttpResponseHandler {

    final ShopPresenter presenter;

    UserPluginsHandler(ShopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        MobJaAgent.reportError(presenter.fragment.getActivity(), error);
        Bundle bundle = new Bundle();
        bundle.putString("showMsg", "网络出现异常,获取用户插件失败！");
        presenter.fragment.handleAction(99, bundle);
    }

    @Override
    public void onSuccess(String response) {
        if ((presenter.fragment == null) || (presenter.fragment.getActivity() == null) ||
                presenter.fragment.getActivity().isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Starts as an empty list, so a non-200 reply still sends a non-null plugins entry. After
        // a 200 reply it holds the result of parseFavs, which is null for an empty array.
        List plugins = new ArrayList();
        try {
            JSONObject jo = new JSONObject(response);
            int code = Integer.parseInt(jo.getString("code"));
            if (code == 200) {
                JSONArray favs = jo.getJSONArray("plugins");
                plugins = presenter.parseFavs(favs);
            } else {
                String msg = jo.getString("msg");
                presenter.notifyResult("getUserPlugins", 5, code, msg, true);
            }
        } catch (JSONException e) {
            bundle.putString("showMsg", "网络出现异常,获取用户插件失败！");
            presenter.fragment.handleAction(99, bundle);
            MobJaAgent.reportError(presenter.fragment.getActivity(), e);
        }
        bundle.putParcelableArrayList("plugins", (ArrayList) plugins);
        presenter.fragment.handleAction(5, bundle);
    }
}
