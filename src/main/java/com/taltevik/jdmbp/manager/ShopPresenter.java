/*
 * Builds the shop home page requests and parses the shop objects their handlers receive. Each
 * public request method first checks CommonUtils.getNetworkType(). A value of 0 short-circuits
 * into a showMsg error as action 99. Otherwise a GET goes out through HttpClientHelper with a
 * handler that holds this presenter and later reads its fragment or activity. fetchUserPlugins,
 * fetchShopSales and fetchSellerInfo report to the fragment, requestAuthorize reports to the
 * activity, and checkAuthorizeStatus reports to either. The presenter must therefore be built with
 * the constructor for the view those calls use.
 */
package com.taltevik.jdmbp.manager;

import android.content.Context;
import android.os.Bundle;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.db.PluginFavDao;
import com.taltevik.jdmbp.db.UserDao;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.ShopData;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.plugin.BaseFragment;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺相关的业务类
 */
public class ShopPresenter extends ResultHandler {

    PluginFavDao favStore;
    /**
     * Read once from the logined_user preference in initStore, so a later change to that
     * preference is not seen by this instance.
     */
    String loginUser = "";
    /**
     * Set only by the activity constructor; it stays null for a presenter built from a fragment.
     */
    Context context;

    public ShopPresenter(BaseActivity activity) {
        super(activity);
        context = activity;
        initStore();
    }

    public ShopPresenter(BaseFragment fragment) {
        super(fragment);
        initStore();
    }

    /**
     * 解析店铺数据
     *
     * @param jo 店铺请求json数据
     * @return 店铺数据实例
     */
    ShopData parseShopData(JSONObject jo) {
        ShopData sd = new ShopData();
        // Fields are set in order, and the first missing or mistyped key silently ends parsing.
        // Later setters are skipped, and a partly filled ShopData is returned rather than null.
        try {
            sd.setAvgCustOrdNum((float) jo.getDouble("avgCustOrdNum"));
            sd.setAvgCustPrice((float) jo.getDouble("avgCustPrice"));
            sd.setAvgOrdPrice((float) jo.getDouble("avgOrdPrice"));
            sd.setCustRate((float) jo.getDouble("custRate"));
            sd.setOnlineProNum(jo.getInt("onlProNum"));
            sd.setOrdAmount((float) jo.getDouble("ordAmount"));
            sd.setOrdCustNum(jo.getInt("ordCustNum"));
            sd.setOrdProNum(jo.getInt("ordProNum"));
            sd.setOrdQtty(jo.getInt("ordQtty"));
            sd.setOrdRate((float) jo.getDouble("ordRate"));
            sd.setPv(jo.getString("pv"));
            sd.setUv(jo.getInt("uv"));
            sd.setVisit(jo.getString("visit"));
        } catch (JSONException e) {
        }
        return sd;
    }

    /**
     * 解析收藏夹插件列表
     *
     * @param plugins 收藏夹插件JSONArray
     * @return 收藏夹插件列表
     */
    List parseFavs(JSONArray plugins) {
        // Null or empty input gives null, while a bad first entry gives an empty list, so callers
        // must check both null and size.
        if (plugins == null || plugins.length() < 1) {
            return null;
        }
        int length = plugins.length();
        List result = new ArrayList();
        JSONObject jo;
        for (int i = 0; i < length; i++) {
            try {
                jo = plugins.getJSONObject(i);
                PluginFav pf = new PluginFav();
                pf.setPid(jo.getString("serviceId"));
                pf.setTid(jo.getInt("cid"));
                pf.setAppName(jo.getString("serviceName"));
                pf.setAppType(jo.getInt("apptype"));
                pf.setExpiresIn(jo.getString("expires_in"));
                pf.setLogo(jo.getString("serviceLogo"));
                pf.setRecommend(jo.getInt("isRecommend"));
                pf.setUserCount(jo.getInt("numOfUser"));
                pf.setDescription(jo.getString("introduce"));
                pf.setStatus(jo.getInt("status"));
                result.add(pf);
            } catch (JSONException e) {
                if (activity != null) {
                    MobJaAgent.reportError(activity, e);
                } else {
                    MobJaAgent.reportError(fragment.getActivity(), e);
                }
                // Stops at the first bad entry and keeps those before it; for example, a failure
                // at index 3 returns entries 0 to 2.
                break;
            }
        }
        return result;
    }

    /**
     * 解析店铺信息
     *
     * @param jo 店铺信息JSONObject
     * @return 店铺信息实例
     */
    final ShopInfo parseShopInfo(JSONObject jo) {
        ShopInfo si = new ShopInfo();
        try {
            si.setBrief(jo.getString("brief"));
            si.setCategoryMain(jo.getLong("categoryMain"));
            si.setCategoryMainName(jo.getString("categoryMainName"));
            si.setLogoUrl(jo.getString("logoUrl"));
            si.setOpenTime(jo.getString("openTime"));
            si.setShopId(jo.getLong("shopId"));
            si.setShopName(jo.getString("shopName"));
            si.setShopUrl(jo.getString("shopUrl"));
            si.setVenderId(jo.getLong("venderId"));
        } catch (JSONException e) {
        }
        return si;
    }

    /**
     * 初始化DB和业务相关实例
     */
    private void initStore() {
        favStore = new PluginFavDao();
        loginUser = PrefUtils.getString("logined_user");
    }

    /**
     * 查询用户插件列表
     */
    public void fetchUserPlugins() {
        if (CommonUtils.getNetworkType() == 0) {
            // When offline, notifyResult is called first and the fragment then gets action 99;
            // this is the only fetch that does both.
            notifyResult("getUserPlugins", 5, 0, null, true);
            Bundle bundle = new Bundle();
            bundle.putString("showMsg", "网络连接不可用，请稍后重试！");
            fragment.handleAction(99, bundle);
        } else {
            Map params = new HashMap();
            params.put("reqCount", String.valueOf(100));
            HttpClientHelper.getRequest("https://os.merchant.example/client/homepage/userPluginInfo", params, new UserPluginsHandler(this));
        }
    }

    /**
     * 获取店铺经营数据
     *
     * @param type 数据类型指示，请求时加1
     */
    public void fetchShopSales(int type) {
        // The type is shifted by one before it is sent. For example, type 0 goes out as type "1",
        // and ShopDataHandler tags the result with 1.
        final int shopType = type + 1;
        if (CommonUtils.getNetworkType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("showMsg", "网络连接不可用，请稍后重试！");
            fragment.handleAction(99, bundle);
        } else {
            Map params = new HashMap();
            params.put("type", String.valueOf(shopType));
            HttpClientHelper.getRequest("https://os.merchant.example/client/homepage/shopsales", params, new ShopDataHandler(this, shopType));
        }
    }

    /**
     * 获取授权码
     *
     * @param sId 服务ID
     */
    public void requestAuthorize(String sId) {
        if (CommonUtils.getNetworkType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("showMsg", "网络连接不可用，请稍后重试！");
            activity.onTaskResult(99, bundle);
        } else {
            Map params = new HashMap();
            params.put("serviceId", sId);
            // deviceId is read with the application context rather than this presenter's view.
            params.put("deviceId", CommonUtils.getDeviceId(AppApplication.getContext()));
            HttpClientHelper.getRequest("https://os.merchant.example/client/homepage/toauthorize", params, new AuthorizeHandler(this));
        }
    }

    /**
     * 服务授权检查
     *
     * @param sId      服务ID
     * @param viewType 视图指示
     */
    public void checkAuthorizeStatus(String sId, final int viewType) {
        if (CommonUtils.getNetworkType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("showMsg", "网络连接不可用，请稍后重试！");
            if (viewType == 0) {
                fragment.handleAction(99, bundle);
            } else {
                activity.onTaskResult(99, bundle);
            }
        } else {
            Map params = new HashMap();
            params.put("serviceId", sId);
            params.put("deviceId", CommonUtils.getDeviceId(AppApplication.getContext()));
            // secstr comes from the stored user for the logined_user preference read at call time,
            // not from loginUser. A stored user for that name is a precondition of this call.
            params.put("secstr", new UserDao().findUser(PrefUtils.getString("logined_user")).getSecStr());
            // The same viewType goes to AuthorizeInfoHandler, so the offline branch above and the
            // reply reach the same target.
            HttpClientHelper.getRequest("https://os.merchant.example/client/homepage/authorizecheck", params, new AuthorizeInfoHandler(this, viewType));
        }
    }

    /**
     * 获取店铺基本信息
     */
    public void fetchSellerInfo() {
        if (CommonUtils.getNetworkType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("showMsg", "网络连接不可用，请稍后重试！");
            fragment.handleAction(99, bundle);
        } else {
            HttpClientHelper.getRequest("https://os.merchant.example/client/homepage/sellerbasicinfo", null, new ShopInfoHandler(this));
        }
    }
}
