/*
 * Handles the plugin list reply for one category tab of PluginServicePresenter and reports to its
 * activity. On success the result array is parsed with parseFavs and wrapped in an outer list as
 * in PluginListHandler. It is sent under an action equal to the tab number. Failures send action
 * 99 with the tab also in the bundle.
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

/**
 * 插件类别请求handler
 */
class PluginTabHandler extends AsyncHttpResponseHandler {

    final PluginServicePresenter presenter;
    /**
     * Used both as a bundle value and, on success, as the action code; for example, tab 2 gives
     * onTaskResult(2, ...).
     */
    private final int tab;

    PluginTabHandler(PluginServicePresenter presenter, int tab) {
        this.presenter = presenter;
        this.tab = tab;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if ((presenter.activity == null) || presenter.activity.isFinishing()) {
            return;
        }
        MobJaAgent.reportError(presenter.activity, error);
        super.onFailure(error, content);
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putString("showMsg", "网络出现异常,获取插件失败！");
        presenter.activity.onTaskResult(99, bundle);
    }

    @Override
    public void onSuccess(String response) {
        if ((presenter.activity == null) || presenter.activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        JSONObject jo;
        JSONArray plugins = null;
        try {
            jo = new JSONObject(response);
            String code = jo.getString("code");
            // msg is read before the code is checked, so a reply without msg ends in the catch
            // even when code is 200.
            String msg = jo.getString("msg");
            if (!TextUtils.equals(code, "200")) {
                bundle.putInt("tab", tab);
                bundle.putString("showMsg", msg);
                presenter.activity.onTaskResult(99, bundle);
                return;
            }
            plugins = jo.getJSONArray("result");
        } catch (JSONException e) {
            MobJaAgent.reportError(presenter.activity, e);
        }
        List pis = presenter.parseFavs(plugins);
        List lis = new ArrayList();
        lis.add(pis);
        bundle.putParcelableArrayList("pluginList", (ArrayList) lis);
        bundle.putInt("tab", tab);
        presenter.activity.onTaskResult(tab, bundle);
    }
}
