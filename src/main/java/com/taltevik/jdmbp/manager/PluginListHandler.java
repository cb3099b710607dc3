/*
 * Handles a plugin service search reply for PluginServicePresenter and reports to its activity. On
 * code 200 the serviceInfo value is parsed again as its own object. Its model array goes through
 * parseFavs and its index becomes currentPage. A non-empty list goes out as action 0; anything
 * else goes out as action 99 with a message.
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
 * 插件列表处理
 */
class PluginListHandler extends AsyncHttpResponseHandler {

    final PluginServicePresenter presenter;

    PluginListHandler(PluginServicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if ((presenter.activity == null) || presenter.activity.isFinishing()) {
            return;
        }
        MobJaAgent.reportError(presenter.activity, error);
        super.onFailure(error, content);
        Bundle bundle = new Bundle();
        bundle.putString("showMsg", "网络出现异常,查询插件失败！");
        presenter.activity.onTaskResult(99, bundle);
    }

    @Override
    public void onSuccess(String response) {
        if ((presenter.activity == null) || presenter.activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        JSONObject jo;
        JSONObject joService;
        JSONArray plugins = null;
        // Stays 1 if parsing stops before index is read, for example when model was read but index
        // is missing.
        int currentPage = 1;
        try {
            jo = new JSONObject(response);
            String code = jo.getString("code");
            if (!TextUtils.equals(code, "200")) {
                bundle.putString("showMsg", jo.getString("msg"));
                presenter.activity.onTaskResult(99, bundle);
                return;
            }
            joService = new JSONObject(jo.getString("serviceInfo"));
            plugins = joService.getJSONArray("model");
            currentPage = joService.getInt("index");
        } catch (JSONException e) {
            // After a parse error the method carries on. With plugins still null, parseFavs
            // returns null and the not-found message is sent as action 99.
            MobJaAgent.reportError(presenter.activity, e);
        }
        List pis = presenter.parseFavs(plugins);
        if (pis != null && pis.size() >= 1) {
            List lis = new ArrayList();
            // The parsed list becomes the single element of an outer list, so the bundle's
            // pluginList holds one element, the plugin list itself.
            lis.add(pis);
            bundle.putParcelableArrayList("pluginList", (ArrayList) lis);
            bundle.putInt("currentPage", currentPage);
            presenter.activity.onTaskResult(0, bundle);
        } else {
            bundle.putString("showMsg", "未查询到相关服务！");
            presenter.activity.onTaskResult(99, bundle);
        }
    }
}
