/*
 * Handles the shop sales reply requested by ShopPresenter.fetchShopSales and reports only to the
 * presenter's fragment. On code 200 the data value is parsed again as its own object, turned into
 * a ShopData by parseShopData and tagged with the request type. It is then saved through ShopDao
 * and sent as action 4. Other codes and bad JSON send action 99 with a message.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.db.ShopDao;
import com.taltevik.jdmbp.domain.ShopData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ShopDataHandler extends AsyncHttpResponseHandler {

    final ShopPresenter presenter;
    /**
     * Holds the type already shifted by one as sent in the request, and it is stored on each saved
     * ShopData.
     */
    private final int shopType;

    ShopDataHandler(ShopPresenter presenter, int type) {
        this.presenter = presenter;
        this.shopType = type;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // super is called before the liveness check, so it runs even when the fragment is gone.
        super.onFailure(error, content);
        if ((presenter.fragment == null) || (presenter.fragment.getActivity() == null) ||
                presenter.fragment.getActivity().isFinishing()) {
            return;
        }
        MobJaAgent.reportError(presenter.fragment.getActivity(), error);
        Bundle bundle = new Bundle();
        bundle.putString("showMsg", "网络出现异常,获取经营数据失败！");
        presenter.fragment.handleAction(99, bundle);
    }

    @Override
    public void onSuccess(String response) {
        if ((presenter.fragment == null) || (presenter.fragment.getActivity() == null) ||
                presenter.fragment.getActivity().isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        JSONObject jo = null;
        try {
            jo = new JSONObject(response);
            int code = Integer.parseInt(jo.getString("code"));
            if (code == 200) {
                String result = jo.getString("data");
                jo = new JSONObject(result);
                // parseShopData swallows its own errors, so a data object with missing fields is
                // still saved and sent, only partly filled.
                ShopData sd = presenter.parseShopData(jo);
                sd.setType(shopType);
                new ShopDao().saveShopData(sd);
                bundle.putParcelable("shopdata", sd);
                presenter.fragment.handleAction(4, bundle);
            } else {
                bundle.putString("showMsg", jo.getString("msg"));
                presenter.fragment.handleAction(99, bundle);
            }
        } catch (JSONException e) {
            bundle.putString("showMsg", "获取经营数据出现异常！");
            presenter.fragment.handleAction(99, bundle);
            MobJaAgent.reportError(presenter.fragment.getActivity(), e);
        }
    }
}
