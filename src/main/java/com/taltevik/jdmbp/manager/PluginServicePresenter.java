/*
 * Drives the service-market plugin screens. Each public request method builds a POST parameter
 * map, pairs it with a handler from this package and sends it through HttpClientHelper. Those
 * handlers call back into the package-private parse methods and deliver results to the activity or
 * fragment fields inherited from ResultHandler; which one is set depends on the constructor used.
 * Favourites are also cached locally through PluginFavDao, keyed by the logged-in user's pin. That
 * pin is read once at construction, so every cache read and write goes to that user.
 */
package com.taltevik.jdmbp.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.db.PluginFavDao;
import com.taltevik.jdmbp.db.UserDao;
import com.taltevik.jdmbp.domain.PluginComment;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginVersion;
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

public class PluginServicePresenter extends ResultHandler {

	/**
	 * Set only by the activity constructor; the fragment constructor leaves it null.
	 */
	Context context;
	private PluginFavDao pluginCache;
	/**
	 * Read from the "logined_user" preference in initState. Every cache call and every parsed
	 * favourite uses this value.
	 */
	private String userPin;

	public PluginServicePresenter(BaseActivity activity) {
		super(activity);
		context = activity;
		this.initState();
	}

	public PluginServicePresenter(BaseFragment fragment) {
		super(fragment);
		this.initState();
	}

	/**
	 * Converts the bought-services array into PluginFav entries tagged with userPin. Returns null,
	 * not an empty list, when the array is null or empty. At the first entry missing a required
	 * key it reports the error and stops, returning the entries parsed before it. itemCode is
	 * optional, and its absence is ignored.
	 */
	List parseFavs(JSONArray favArray) {
		int favLength = 0;
		List plugins = null;
		if (favArray != null && (favLength = favArray.length()) >= 1) {
			plugins = new ArrayList<PluginFav>();

			for (int i = 0; i < favLength; i++) {

				JSONObject plugin = null;

				try {
					plugin = favArray.getJSONObject(i);
					PluginFav fav = new PluginFav();
					fav.setTid(plugin.getInt("cid"));
					// The count may arrive as a fraction and is rounded to a whole number: 12.6 is
					// stored as "13" and 12.4 as "12".
					long evaluationCount = Math.round(plugin.getDouble("evaluationCount"));
					fav.setEvaluationCount(String.valueOf(evaluationCount));
					fav.setFwsName(plugin.getString("fwsName"));
					fav.setDescription(plugin.getString("introduce"));
					fav.setUserCount(plugin.getInt("numOfUser"));
					fav.setPriceSection(plugin.getString("priceSection"));
					fav.setReturnUrl(plugin.getString("returnUrl"));
					fav.setPid(plugin.getString("serviceId"));
					fav.setLogo(plugin.getString("serviceLogo"));
					fav.setAppName(plugin.getString("serviceName"));
					fav.setStatus(plugin.getInt("status"));
					fav.setAppType(plugin.getInt("apptype"));
					fav.setUserPin(userPin);
					fav.setIsDefault(plugin.getInt("isshowdesk"));
					try {
						fav.setItemCode(plugin.getString("itemCode"));
					} catch (Exception ignore) {

					}

					plugins.add(fav);
				} catch (JSONException e) {
					// Errors are reported against the activity when one is set, and otherwise
					// against the fragment's activity.
					if (activity != null) {
						MobJaAgent.reportError(activity, e);
					}else {
						MobJaAgent.reportError(fragment.getActivity(), e);
					}
					
					break;
				}
			}
		}
		return plugins;
	}

	/**
	 * Replaces the user's cached favourites only when the list is non-empty, so a null or empty
	 * parse keeps the previous cache. Deleting before saving removes entries that are not in the
	 * new list.
	 */
	void cacheFavs(List plugins) {
		if (plugins != null && plugins.size() >= 1) {
			pluginCache.deleteFavs(userPin);
			pluginCache.saveFavs(plugins);
		}
	}

	/**
	 * Builds PluginVersion entries and returns null for a null or empty array. An entry is skipped
	 * when its price or chargeDays is empty once brackets and spaces are removed: a price of "[ ]"
	 * becomes "" and is skipped, while "[30]" becomes "30" and is kept. The setters still receive
	 * the raw strings, brackets included. Parsing stops at the first malformed entry.
	 */
	List parseVersions(JSONArray versionArray) {
		int versionLength = 0;
		List versions = null;
		if (versionArray != null && (versionLength = versionArray.length()) >= 1) {
			versions = new ArrayList<PluginVersion>();
			for (int i = 0; i < versionLength; i++) {
				JSONObject version = null;
				try {
					version = versionArray.getJSONObject(i);
					PluginVersion pluginVersion = new PluginVersion();
					
					//去掉price与chargedays 是中括号的
					String days = version.getString("chargeDays");
					String price = version.getString("price");
					price = price.replace("[", "").replace("]", "").trim();
					days = days.replace("[", "").replace("]", "").trim();
					if(TextUtils.isEmpty(price))continue;
					if(TextUtils.isEmpty(days))continue;
					
					pluginVersion.setChargeDays(version.getString("chargeDays"));
					pluginVersion.setPrice(version.getString("price"));
					pluginVersion.setItemCode(version.getString("itemCode"));
					pluginVersion.setItemId(version.getLong("itemId"));
					pluginVersion.setItemName(version.getString("itemName"));
					pluginVersion.setServiceCode(version.getString("serviceCode"));
					pluginVersion.setServiceId(version.getString("serviceId"));
					
					versions.add(pluginVersion);
				} catch (JSONException e) {
					MobJaAgent.reportError(activity, e);
					break;
				}
			}
		}
		return versions;
	}

	/**
	 * Maps each evaluation onto PluginComment setters whose names do not describe the data. "id"
	 * goes to timestamp, the formatted "created" time to nickname, "evaluatorPin" to title, and
	 * the three ratings to score, longitude and latitude. Anyone changing the display must follow
	 * this mapping. Returns null for a null or empty array and stops at the first malformed entry.
	 */
	final List parseComments(JSONArray commentArray) {
		int commentLength = 0;
		List comments = null;
		if (commentArray != null && (commentLength = commentArray.length()) >= 1) {
			comments = new ArrayList<PluginComment>();
			for (int i = 0; i < commentLength; i++) {
				JSONObject comment = null;
				try {
					comment = commentArray.getJSONObject(i);
					PluginComment pluginComment = new PluginComment();
					pluginComment.setTimestamp(comment.getLong("id"));
					pluginComment.setContent(comment.getString("content"));
					pluginComment.setNickname((CommonUtils.formatTimestamp(comment.getLong("created"))));
					pluginComment.setTitle(comment.getString("evaluatorPin"));
					pluginComment.setScore(comment.getDouble("serviceQuality"));
					pluginComment.setLongitude(comment.getDouble("serviceAttritude"));
					pluginComment.setLatitude(comment.getDouble("describeCorrespond"));
					comments.add(pluginComment);
				} catch (JSONException e) {
					if (activity != null) {
						MobJaAgent.reportError(activity, e);
					} else {
						MobJaAgent.reportError(fragment.getActivity(), e);
					}
					break;
				}
			}
		}
		return comments;
	}

	/**
	 * Called by both constructors, so the cache and userPin are ready before any request or
	 * lookup.
	 */
	private void initState() {
		this.pluginCache = new PluginFavDao();
		this.userPin = PrefUtils.getString("logined_user");

	}

	public PluginFav findFav(String pid) {
		return this.pluginCache.findFav(this.userPin, pid);
	}

	public void loadBoughtServices() {

		final String url = "https://services.example/client/serviceMarket/dispalyServiceByBought";
		BoughtServicesHandler handler = new BoughtServicesHandler(this);
		HttpClientHelper.postRequest(url, null, handler);
	}

	/**
	 * Sends every cached bought plugin's pid, with its isDefault value as "status", in a JSON
	 * array under "plugins". It does nothing when the cache is empty. On success,
	 * PluginStatusSyncHandler writes "0" to the "pluginSetting" preference.
	 */
	public void syncPluginStatus(int status){
		List pluginList = this.getBoughtPlugins();
		if(pluginList == null || pluginList.size()<1)return;
		int pluginCount = pluginList.size();
		JSONArray serviceArray = new JSONArray();
		for (int i = 0; i < pluginCount; i++) {
			try {
				JSONObject sp = new JSONObject();
				sp.put("pid", ((PluginFav) pluginList.get(i)).getPid());
				sp.put("status", ((PluginFav) pluginList.get(i)).getIsDefault());
				serviceArray.put(sp);
			} catch (JSONException e) {
				if (activity != null) {
					MobJaAgent.reportError(activity, e);
				}else {
					MobJaAgent.reportError(fragment.getActivity(), e);
				}
				
				// A JSON failure stops the loop, and only the items built before it are sent.
				break;
			}
		}
		final String url = "https://services.example/client/serviceMarket/plugindisplayset";
		Map<String, String> params = new HashMap<String,String>();
		params.put("plugins", serviceArray.toString());
		PluginStatusSyncHandler handler = new PluginStatusSyncHandler(this);
		HttpClientHelper.postRequest(url, params, handler);

	}

	/**
	 * tabIndex chooses the sort column: 1 gives monthPrice, 4 gives evaluationCount, and any other
	 * value gives numOfUser. desc 2 gives asc, and any other value gives desc. cid 0 uses the
	 * all-services endpoint without a cid; any other cid filters by category. For example,
	 * tabIndex 1, desc 2 and cid 5 send cid=5, orderColumn=monthPrice and orderBy=asc. tabIndex is
	 * also passed to PluginTabHandler.
	 */
	public void loadServiceList(int cid, int pageSize, int page, int tabIndex,
			int desc) {
		String orderColumn = "numOfUser";
		if (1 == tabIndex) {
			orderColumn = "monthPrice";
		} else if (4 == tabIndex) {
			orderColumn = "evaluationCount";
		}
		String orderBy = "desc";
		if (2 == desc) {
			orderBy = "asc";
		}

		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		if (cid == 0) {
			url = "https://services.example/client/"
					+ "serviceMarket/dispalyServiceByPage";
		} else {
			url = "https://services.example/client/"
					+ "serviceMarket/dispalyServiceByCid";
			params.put("cid", String.valueOf(cid));
		}
		params.put("pageSize", String.valueOf(pageSize));
		params.put("orderColumn", orderColumn);
		params.put("orderBy", orderBy);
		params.put("page", String.valueOf(page));

		PluginTabHandler handler = new PluginTabHandler(this, tabIndex);

		HttpClientHelper.postRequest(url, params, handler);

	}

	/**
	 * Changes only the local cache, for this pid under the current userPin.
	 */
	public void setStatus(String pid, int status) {
		this.pluginCache.setDefault(pid, status, this.userPin);

	}

	public void loadComments(String pid, int page, int limit) {
		final String url = "https://services.example/client/serviceMarket/queryEvaluations";
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", pid);
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(limit));
		CommentListHandler handler = new CommentListHandler(this);
		HttpClientHelper.postRequest(url, params, handler);

	}

	public void submitComment(String pid, int quality, int attitude,
			int accuracy, String content, String itemCode) {

		final String url = "https://services.example/client/serviceMarket/submitComments";
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", pid);
		params.put("serviceQuality", String.valueOf(quality));
		params.put("serviceAttritude", String.valueOf(attitude));
		params.put("describeCorrespond", String.valueOf(accuracy));
		params.put("itemCode", itemCode);
		params.put("content", content);
		CommentSubmitHandler handler = new CommentSubmitHandler(this);
		HttpClientHelper.postRequest(url, params, handler);
	}

	/**
	 * After the base handling, action 5 reloads the favourites with a new DAO for the pin now in
	 * preferences, not the stored userPin, and sends them to the fragment as action 5.
	 */
	@Override
	public void notifyResult(String errorMessage, int actionCode, int resultCode, String msg,
			boolean needNotify) {
		super.notifyResult(errorMessage, actionCode, resultCode, msg, needNotify);

		if (fragment.getActivity() != null && 5 == actionCode) {
			//更新服务状态
			Bundle data = new Bundle();
			PluginFavDao dao = new PluginFavDao();
			String curUserPin = PrefUtils.getString("logined_user");
			data.putParcelableArrayList("plugins", (ArrayList) dao.listFavs(curUserPin));
			fragment.handleAction(5, data);

		}

	}

	/**
	 * typeId "0" means no category, so "cid" is left out of the request.
	 */
	public void searchServices(String serviceName, String fwsName, int pageNo,
			int pageSize, String typeId) {
		String url = "https://services.example/client/serviceMarket/dispalyServiceByFuzzyMatching";
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceName", serviceName);	
		params.put("fwsName", fwsName);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(pageNo));
		if (!TextUtils.equals("0", typeId)) {
			params.put("cid", typeId);
		}
		PluginListHandler handler = new PluginListHandler(this);

		HttpClientHelper.postRequest(url, params, handler);

	}

	/**
	 * The value passed as price is sent under "itemId", and monthDays under "serviceCycle". The
	 * "security" value comes from the stored user record for the pin in preferences.
	 */
	public void placeOrder(String pid, String itemCode, String price,
			String monthDays, String clientIp) {

		final String url = "https://services.example/client/serviceMarket/ordersubmit";
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", pid);
		params.put("itemCode", itemCode);
		params.put("itemId", price);
		params.put("serviceCycle", monthDays);
		params.put("ipAddr", clientIp);
		final UserDao dao = new UserDao();

		params.put("security", dao.findUser(PrefUtils.getString("logined_user")).getSecurity());
		OrderSubmitHandler handler = new OrderSubmitHandler(this);
		HttpClientHelper.postRequest(url, params, handler);
		
	}

	public void loadPluginDetail( String pid, boolean statusOnly) {

		final String url = "https://services.example/client/serviceMarket/queryPluginDetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("serviceId", String.valueOf(pid));
		// statusOnly decides whether the reply is only broadcast as a status update or is fully
		// parsed for the detail screen.
		PluginDetailHandler handler = new PluginDetailHandler(this,statusOnly);
		HttpClientHelper.postRequest(url, params, handler);		

	}

	/**
	 * Returns null rather than an empty list when nothing is cached, so callers test for null.
	 */
	public List getBoughtPlugins() {
		List favList = this.pluginCache.listFavs(this.userPin);
		if(favList == null || favList.size()<1)return null;
		return favList;
	}
	
	/**
	 * Passes status to listFavsByTid for the current user and returns null when nothing matches.
	 */
	public List getPluginsByStatus(int status){
		List favList = this.pluginCache.listFavsByTid(this.userPin,status);
		if(favList == null || favList.size()<1)return null;
		return favList;
	}



}
