/*
 * Shows two tabs over the same data: a favorites list grouped by plugin type and a pull-to-refresh
 * list of all types. handleAction receives numbered actions, reloads pluginTypes and favLists from
 * the presenters and posts a message number to FragmentHandler, which updates the adapters and
 * views. Listeners, receivers and adapters in the same package read and write the package-private
 * fields directly, so those fields are the shared state. viewState (0 favorites, 1 all types) must
 * change together with the underline animation and the visibility of both lists.
 */
package com.taltevik.jdmbp.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.PluginActivity;
import com.taltevik.jdmbp.activities.PluginAuthActivity;
import com.taltevik.jdmbp.activities.PluginInfoWebActivity;
import com.taltevik.jdmbp.component.MyExpandableListView;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.manager.PluginTypePresenter;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的应用
 */
public class PluginFragment extends BaseFragment {

	PluginTypeAdapter typeAdapter = null;
	PluginExpandableAdapter favAdapter = null;

	View rootView;
	int viewState = 0;// 0:我的服务，1:所有服务

	View underlineView;
	Button allTab;
	Button myTab;

	// 服务列表
	PullToRefreshListView typeListView;

	// 我的服务列表
	MyExpandableListView myPluginList;

	// 应用类别列表
	List pluginTypes;
	/**
	 * Holds one entry per pluginTypes element, in the same order; an entry is null when the loader
	 * throws for that type.
	 */
	List favLists;
	/**
	 * Holds pluginTypes with an all-services entry at index 0. The type list view shows it and
	 * TypeItemClickListener indexes into it.
	 */
	List typeList;
	// 下划线点移动的基本单位
	int tabWidth;
	/**
	 * Set by the favorite click listeners and read by handleAction for the auth and payment
	 * intents; it must be non-null before action 98 runs.
	 */
	PluginFav selectedFav;

	// Loader
	PluginTypePresenter typeLoader;
	PluginServicePresenter favLoader;
	ShopPresenter payLoader;
	DisplayImageOptions imageOptions;

	String emptyText = "";
	/**
	 * Text for the next toast. It must be set before posting message 2 or 99, because the handler
	 * reads it only when the message runs.
	 */
	String message = "";

	/**
	 * Goes through handler, so view updates run on the handler's looper thread rather than on the
	 * caller's thread.
	 */
	final void postMessage(int what){
		Message message = Message.obtain();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new FragmentHandler(this);

	private void slideUnderline(int from, int to){
        // Moves only along x, in pixels. fillAfter keeps the underline at the end position after
        // the 300 ms animation, because the animation does not change the view's layout.
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        this.underlineView.startAnimation(animation);
	}

	private void setTypeIcon(ImageView imageView, String typeName){
		// Uses exact name matches only; any other name leaves the image as it was.
		if (TextUtils.equals(typeName, "所有服务")){
			imageView.setImageResource(R.drawable.plugin_allservice);
		}else if (TextUtils.equals(typeName, "店铺运营")){
			imageView.setImageResource(R.drawable.plugin_shopoper);
		}else if (TextUtils.equals(typeName, "数据分析")){
			imageView.setImageResource(R.drawable.plugin_dataana);
		}else if (TextUtils.equals(typeName, "店铺装修")){
			imageView.setImageResource(R.drawable.plugin_shopdec);
		}else if (TextUtils.equals(typeName, "客户关系管理")){
			imageView.setImageResource(R.drawable.plugin_shopcrm);
		}else if (TextUtils.equals(typeName, "店铺营销")){
			imageView.setImageResource(R.drawable.plugin_shopcast);
		}
	}

	// 供同包的监听器、接收器和适配器调用
	static void moveUnderline(PluginFragment fragment, int from, int to) {
		fragment.slideUnderline(from, to);
	}

	static void showTypeIcon(PluginFragment fragment, ImageView imageView, String typeName) {
		fragment.setTypeIcon(imageView, typeName);
	}


	private void refreshPluginData() {
		favLoader.loadBoughtServices();
	}
	
	private void initLoaders() {
		typeLoader = new PluginTypePresenter(this);
		favLoader = new PluginServicePresenter(this);
		payLoader = new ShopPresenter(this);
		// Shared by every favorite row: the same placeholder covers loading, an empty URI and
		// failure, and corners are rounded with a radius of 10.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_user_plugin)
		.showImageForEmptyUri(R.drawable.icon_user_plugin)
		.showImageOnFail(R.drawable.icon_user_plugin)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(10)).build();
	}
	
	private void initTabs() {
		allTab = (Button) rootView.findViewById(R.id.tab_allservice_button);
		myTab = (Button) rootView.findViewById(R.id.tab_myservice_button);
		underlineView = rootView.findViewById(R.id.underline_horizontal_view);

		// Each tab gets half the screen minus 2; for example, a 1080-pixel screen gives 538.
		// Listeners slide the underline by tabWidth + 3, which is 541 here, to reach the second
		// tab.
		this.tabWidth = (this.getScreenWidth() / 2 - 2);
		allTab.setWidth(tabWidth);
		myTab.setWidth(tabWidth);
		android.view.ViewGroup.LayoutParams params = underlineView.getLayoutParams();
		params.width = tabWidth;
		underlineView.setLayoutParams(params);
		allTab.setOnClickListener(new AllTabClickListener(this));
		
		myTab.setOnClickListener(new MyTabClickListener(this));
	}

	public int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
	
	private void initTypeList() {
		typeListView = (PullToRefreshListView) rootView.findViewById(R.id.plugintype_listView);
		typeListView.setOnItemClickListener(new TypeItemClickListener(this));

		// Starts hidden because viewState begins at 0, the favorites tab.
		typeListView.setVisibility(View.GONE);
	}
	
	private void initFavList() {
		myPluginList = (MyExpandableListView) rootView.findViewById(R.id.myplugin_expandableList);
		myPluginList.setDivider(null);
		myPluginList.setVisibility(View.VISIBLE);
		myPluginList.setGroupIndicator(null);
	}
	
	boolean hasFavorites(){
		boolean has = false;
		// A null favLists counts as no favorites, as do groups that are null or empty.
		if (favLists == null) {
			return has;
		}
		for(Object list : favLists){
			if(list != null && ((List) list).size() > 0){
				has = true;
				break;
			}
		}
		return has;
	}

	private void buildFavLists() {
		// Without types, favLists becomes null, so the adapter shows no children.
		if(this.pluginTypes != null && this.pluginTypes.size() >= 1){
			this.favLists = new ArrayList();
			for(int i = 0; i < pluginTypes.size(); i++){
				List favs = null;
				try {
					favs = favLoader.getPluginsByStatus(((PluginType) pluginTypes.get(i)).getId());
				} catch (Exception e) {}
				// Added even when null so that index i stays aligned with pluginTypes index i,
				// which the adapter relies on.
				this.favLists.add(favs);
			}
		}else{
			this.favLists = null;
		}
	}


	private void loadPluginTypes() {
		try {
			// Any exception leaves pluginTypes null, which buildFavLists and onCreateView treat as
			// having no types.
			this.pluginTypes = typeLoader.getPluginTypes();
		} catch (Exception e) {
			this.pluginTypes = null;
		}
	}


	private BroadcastReceiver updateReceiver = new RefreshReceiver(this);

	private BroadcastReceiver closeReceiver = new ToggleReceiver(this);


	@Override
	public void handleAction(int action, Bundle bundle){
		// Every action first closes any loading dialog, such as the one opened by the favorite
		// action button.
		LoadingDialog.dismissDialog();
		switch (action) {
			// Action 0 refreshes only the type list. Action 1 also rebuilds the favorite groups,
			// and action 3 refreshes the types and then asks favLoader for the bought services
			// again.
			case 0:
				loadPluginTypes();
				postMessage(0);
				break;
			case 1:
				loadPluginTypes();
				buildFavLists();
				postMessage(1);
				break;
			case 2:
			case 99:
				// Actions 2 and 99 both store the text and toast it through message 2.
				message = bundle.getString("showMsg");
				postMessage(2);
				break;
			case 3:
				loadPluginTypes();
				postMessage(0);
				favLoader.loadBoughtServices();
				break;
			case 30:
				String code = bundle.getString("authcode");
				String url = bundle.getString("returnUrl");
				// With no auth code, the user goes to PluginAuthActivity for the selected fav.
				// With a code and a return URL R, PluginActivity opens R?code=C, where C is the
				// code.
				if((code == null) || (TextUtils.isEmpty(code))){
					Intent intent = new Intent(getActivity(),PluginAuthActivity.class);
					intent.putExtra("plugin", this.selectedFav);
					startActivity(intent);
				}else{
					if (TextUtils.isEmpty(url)) {
						message = "获取授权信息失败！";
						postMessage(2);
					} else {
						Intent intent = new Intent(getActivity(),PluginActivity.class);
						intent.putExtra("plugin_url",bundle.getString("returnUrl") + "?code=" + code);
						startActivity(intent);
					}
				}
				break;
			case 98:
				// Toasts the message and opens the payment page in PluginInfoWebActivity with the
				// selected fav's pid, so selectedFav must already be set.
				message = bundle.getString("showMsg");
				postMessage(99);
				String payUrl = bundle.getString("returnUrl");
				Intent payIntent = new Intent(AppApplication.getContext(),PluginInfoWebActivity.class);
				payIntent.putExtra("title", "订单支付");
				payIntent.putExtra("link_url", payUrl);
				payIntent.putExtra("pid", selectedFav.getPid());
				startActivity(payIntent);
				break;
		}
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view, loaders or receivers are
		// set up.
		if(container == null){
			return null;
		}
		rootView = inflater.inflate(R.layout.fragment_plugins, container, false);
		
		// The loaders are created first because loadPluginTypes and buildFavLists below read from
		// typeLoader and favLoader.
		initLoaders();
		
		initTabs();
		
		initTypeList();
		// If typeLoader already returns types, they are shown at once; otherwise a load is
		// requested.
		loadPluginTypes();
		if(this.pluginTypes != null && this.pluginTypes.size() >= 1){
			postMessage(0);
		}else{
			typeLoader.loadPluginTypes();
		}
		
		// The favorites are built from whatever types exist now and posted even when empty, so the
		// handler may switch to the all-types tab.
		initFavList();
		buildFavLists();
		postMessage(1);
		
		// When getNetworkType returns 0, the toast says the network is unavailable and no
		// bought-services refresh is requested.
		if (CommonUtils.getNetworkType() == 0) {
			CommonUtils.showToast(AppApplication.getContext(),
					"网络连接不可用，请稍后重试！");
		} else {
			refreshPluginData();
		}
		
		// A closeActivity broadcast returns the screen to the favorites tab, and an updateMplugin
		// broadcast reloads the bought services.
		LocalBroadcastManager.getInstance(AppApplication.getContext()).registerReceiver(
				closeReceiver, new IntentFilter("closeActivity"));

		LocalBroadcastManager.getInstance(AppApplication.getContext()).registerReceiver(
				updateReceiver, new IntentFilter("updateMplugin"));
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The receivers registered with the view go with it.
		LocalBroadcastManager.getInstance(AppApplication.getContext()).unregisterReceiver(closeReceiver);
		LocalBroadcastManager.getInstance(AppApplication.getContext()).unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}
}
