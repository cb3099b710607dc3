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
    final ShopPresenter fragment;

    ShopInfoHandler(ShopPresenter paramShopPresenter) {
        this.fragment = paramShopPresenter;
    }

    @Override
    public void onFailure(Throwable paramThrowable, String paramString) {
        MobJaAgent.reportError(this.fragment.fragment.getActivity(), paramThrowable);
        super.onFailure(paramThrowable, paramString);
        if ((this.fragment.fragment == null) || (this.fragment.fragment.getActivity() == null) || (this.fragment.fragment.getActivity().isFinishing()))
            return;
        Bundle localBundle = new Bundle();
        localBundle.putString("showMsg", "网络出现异常,获取店铺信息失败！");
        this.fragment.fragment.handleAction(99, localBundle);
    }

    @Override
    public void onSuccess(String paramString) {
        if ((this.fragment.fragment == null) || (this.fragment.fragment.getActivity() == null) || (this.fragment.fragment.getActivity().isFinishing()))
            return;
        Bundle localBundle = new Bundle();
        try {
            JSONObject localJSONObject = new JSONObject(paramString);
            int i = Integer.parseInt(localJSONObject.getString("code"));
            if (i == 200) {
                String str = localJSONObject.getString("data");
                ShopInfo localShopInfo = this.fragment.parseShopInfo(new JSONObject(str));
                localShopInfo.setPin(PrefUtils.getString("logined_user"));
                ShopDao localShopDao = new ShopDao();
                localShopDao.saveShop(localShopInfo);
                localBundle.putParcelable("shopinfo", localShopInfo);
                this.fragment.fragment.handleAction(2, localBundle);
            } else {
                String msg = localJSONObject.getString("msg");
                localBundle.putString("showMsg", msg);
                this.fragment.fragment.handleAction(99, localBundle);
            }
        } catch (JSONException e) {
            localBundle.putString("showMsg", "网络出现异常,获取店铺信息失败！");
            this.fragment.fragment.handleAction(99, localBundle);
            MobJaAgent.reportError(this.fragment.fragment.getActivity(), e);
        }
    }
}
