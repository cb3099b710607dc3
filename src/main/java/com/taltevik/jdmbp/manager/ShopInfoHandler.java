/*
 * Handles the shop-info response for a ShopPresenter and delivers results to its fragment through
 * handleAction. A 200 reply's data is parsed by the presenter, stamped with the logged-in pin, and
 * saved via ShopDao, which replaces any row with the same shopId. It is then sent as action 2
 * under shopinfo. Any other code, a JSON error or a network failure becomes action 99 with a
 * message to show.
 */
package com.taltevik.jdmbp.manager;

import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.db.ShopDao;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.util.PrefUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class ShopInfoHandler extends AsyncHttpResponseHandler {
    final ShopPresenter presenter;

    ShopInfoHandler(ShopPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The error is reported and the base class runs first; the fragment is told only if it is
     * still attached to an activity that is not finishing.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        MobJaAgent.reportError(this.presenter.fragment.getActivity(), error);
        super.onFailure(error, content);
        if ((this.presenter.fragment == null) || (this.presenter.fragment.getActivity() == null) || (this.presenter.fragment.getActivity().isFinishing()))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("showMsg", "网络出现异常,获取店铺信息失败！");
        this.presenter.fragment.handleAction(99, bundle);
    }

    @Override
    public void onSuccess(String response) {
        // Returns before parsing, so a response that arrives after the screen closes is neither
        // shown nor saved.
        if ((this.presenter.fragment == null) || (this.presenter.fragment.getActivity() == null) || (this.presenter.fragment.getActivity().isFinishing()))
            return;
        Bundle bundle = new Bundle();
        try {
            JSONObject jo = new JSONObject(response);
            int code = Integer.parseInt(jo.getString("code"));
            if (code == 200) {
                String data = jo.getString("data");
                // data is read as text and parsed again into its own object before the presenter
                // maps it.
                ShopInfo shopInfo = this.presenter.parseShopInfo(new JSONObject(data));
                shopInfo.setPin(PrefUtils.getString("logined_user"));
                ShopDao shopDao = new ShopDao();
                // The record is written to the database before the fragment is notified, so it is
                // stored even if handling the action fails.
                shopDao.saveShop(shopInfo);
                bundle.putParcelable("shopinfo", shopInfo);
                this.presenter.fragment.handleAction(2, bundle);
            } else {
                String msg = jo.getString("msg");
                bundle.putString("showMsg", msg);
                this.presenter.fragment.handleAction(99, bundle);
            }
        } catch (JSONException e) {
            // A parse error uses the same message as a network failure.
            bundle.putString("showMsg", "网络出现异常,获取店铺信息失败！");
            this.presenter.fragment.handleAction(99, bundle);
            MobJaAgent.reportError(this.presenter.fragment.getActivity(), e);
        }
    }
}
