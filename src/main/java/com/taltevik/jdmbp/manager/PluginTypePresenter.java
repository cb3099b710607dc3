/*
 * Loads the plugin category list, merges it into the local PluginTypeDao store and then notifies
 * the host view. loadPluginTypes passes a JSON string held in the method through extractArray and
 * parsePluginTypes, then saves the result with savePluginTypes and sends action 3. getPluginTypes
 * reads back whatever the store holds. Errors are reported through reportError with the activity,
 * or with the fragment's activity when the presenter was built from a fragment.
 */
package com.taltevik.jdmbp.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.db.PluginTypeDao;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.plugin.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取插件类别相关业务类,同时桥接数据库操作
 */
public class PluginTypePresenter extends ResultHandler {

    /**
     * Created by initStore in both constructors, so it is set as soon as either constructor
     * returns.
     */
    PluginTypeDao store;
    Context context;

    public PluginTypePresenter(BaseActivity activity) {
        super(activity);
        context = activity;
        initStore();
    }

    public PluginTypePresenter(BaseFragment fragment) {
        super(fragment);
        initStore();
    }

    /**
     * 解析插件类别列表
     *
     * @param response 请求结果字符串
     */
    private List parsePluginTypes(String response) {
        // A null here covers a non-200 code, bad JSON, a missing pluginTypeList and an empty array
        // alike.
        JSONArray ptypes = extractArray(response, "pluginTypeList");
        if (ptypes == null || ptypes.length() < 1) {
            return null;
        }
        int length = ptypes.length();
        List result = new ArrayList();
        JSONObject jo;
        for (int i = 0; i < length; i++) {
            try {
                jo = ptypes.getJSONObject(i);
                PluginType pt = new PluginType();
                pt.setTid(jo.getInt("tid"));
                pt.setName(jo.getString("name"));
                pt.setIconUrl(jo.getString("iconurl"));
                result.add(pt);
            } catch (JSONException e) {
                if (activity != null) {
                    MobJaAgent.reportError(activity, e);
                } else {
                    MobJaAgent.reportError(fragment.getActivity(), e);
                }
                // Stops at the first bad entry and keeps the types parsed before it. For example,
                // if the third entry lacks iconurl, only the first two are returned.
                break;
            }
        }
        if (result == null || result.size() < 1) {
            return null;
        }
        return result;
    }

    /**
     * 从请求结果中解析出JSONArray数据
     *
     * @param response 请求结果字符串
     * @return JSONArray对象
     */
    private JSONArray extractArray(String response, String nodeName) {
        JSONArray ja = null;
        try {
            JSONObject jo = new JSONObject(response);
            // A non-200 code returns null without reporting anything; only a parse error is
            // reported.
            if (!TextUtils.equals(jo.getString("code"), "200")) {
                return ja;
            }
            ja = jo.getJSONArray(nodeName);
        } catch (JSONException e) {
            if (activity != null) {
                MobJaAgent.reportError(activity, e);
            } else {
                MobJaAgent.reportError(fragment.getActivity(), e);
            }
        }
        if (ja == null || ja.length() < 1) {
            return null;
        }
        return ja;
    }

    /**
     * 更新数据库
     *
     * @param ptList 插件类别列表
     */
    private void savePluginTypes(List ptList) {
        if (ptList == null || ptList.size() < 1) {
            return;
        }
        // An empty store takes the whole list in one savePluginTypes call and skips the per-item
        // search below.
        List dbList = store.listAll();
        if (dbList == null || dbList.size() < 1) {
            store.savePluginTypes(ptList);
        } else {
            // Merges by tid: a matching stored row is updated, otherwise the type is inserted.
            for (Object obj : ptList) {
                PluginType pt = (PluginType) obj;
                boolean isNew = true;
                for (Object object : dbList) {
                    PluginType type = (PluginType) object;
                    // Example: with stored tids {2, 201} and incoming {2, 206}, type 2 is updated
                    // and 206 inserted. Stored rows absent from the input are left as they are.
                    if (pt.getTid() == type.getTid()) {
                        isNew = false;
                        store.updatePluginType(pt);
                        break;
                    }
                }
                if (isNew) {
                    store.savePluginType(pt);
                }
            }
        }
    }

    /**
     * 初始化DB和业务相关实例
     */
    private void initStore() {
        store = new PluginTypeDao();
    }

    /**
     * Reads straight from the store, so it reflects earlier merges and anything stored before
     * them.
     */
    public List getPluginTypes() {
        return store.listAll();
    }

    /**
     * 加载插件类别列表并存入数据库
     */
    public void loadPluginTypes() {
        String response = "{code:200,msg:\"success\",pluginTypeList:[{tid:2,name:\"店铺运营\",iconurl:\"\"}," +
                "{tid:201,name:\"店铺营销\",iconurl:\"\"},{tid:206,name:\"数据分析\",iconurl:\"\"}," +
                "{tid:1401,name:\"店铺装修\",iconurl:\"\"},{tid:1801,name:\"客户关系管理\",iconurl:\"\"}]}";
        List result = parsePluginTypes(response);
        // A null or empty parse result returns without saving and without notifying the view.
        if (result == null || result.size() < 1) {
            return;
        }
        try {
            savePluginTypes(result);
        } catch (Exception e) {
            if (activity != null) {
                MobJaAgent.reportError(activity, e);
            } else {
                MobJaAgent.reportError(fragment.getActivity(), e);
            }
        }
        Bundle bundle = new Bundle();
        // Action 3 tells the host the types are stored: the fragment, or else the activity.
        if (fragment != null) {
            fragment.handleAction(3, bundle);
        } else {
            activity.onTaskResult(3, bundle);
        }
    }
}
