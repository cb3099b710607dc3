/*
 * Shows one plugin's details, received as the "plugin" parcelable extra, and lets the user pick a
 * version and billing period before ordering or opening it. onCreate binds the views from that
 * object, then asks PluginServicePresenter for the full details. The result comes back through
 * onTaskResult, which fills in missing fields, sets the order button from the status and selects
 * the first version. selectVersion rebuilds the version, period and price maps, then signals the
 * handler. The listeners, the handler and the status receiver are all built with this activity and
 * act on its fields.
 */
package com.taltevik.jdmbp.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.MyGridView;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginVersion;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务详情
 */
public class PluginDetailsActivity extends BaseActivity {
	
	/**
	 * When status is 3 and the presenter finds a matching pid, this is replaced by the presenter's
	 * stored copy, which the rest of the screen then uses.
	 */
	PluginFav plugin;
	Button openButton;
	TextView priceView;
	TextView userCountView;
	RatingBar ratingBar;
	TextView describeView;
	Button appraiseButton;
	
	MyGridView versionGridView;
	MyGridView dateGridView;
	/**
	 * Set only in onTaskResult, from the first element of the "versionList" parcelable list; it is
	 * null when that list is missing or empty.
	 */
	List versionList;
	List dayList;
	DetailsPeriodAdapter periodAdapter;
	DetailsVersionAdapter versionAdapter;
	/**
	 * Keys are positions as strings ("0", "1", ...), with "1" marking the selected period and "0"
	 * the others; versionSelection uses the same scheme for versions.
	 */
	Map dateSelection;
	Map versionSelection;
	/**
	 * Display prices in yuan, keyed by position and parallel to dayList.
	 */
	Map priceMap;
	ShopPresenter serviceManager;
	
	PluginServicePresenter favManager;
	/**
	 * Text of the first period's price for the selected version; it is also sent with the
	 * order_pay analytics event.
	 */
	protected String price = "0.00";
	
	/**
	 * Copied from the plugin; in refreshOpenButton 3 gives the open-app label, 2 renew, 4
	 * confirming, and any other value order.
	 */
	int status = 1;
	//选中的版本
	protected String selectedVersion = "";
	protected String versionId = "";
	//选中的天数
	protected String selectedDay = "";
	//订单号
	protected String orderId = "";
	//url
	protected String payUrl= "";
	//提示信息
	protected String showMsg = "";
	
	//服务详情，服务提供商信息
	protected String serviceDetail = "无";
	//服务提供商名称
	protected String fwsName = "无";
	//服务提供商邮箱
	protected String fwsEmail = "无";
	//服务提供商电话
	protected String fwsPhone = "无";
	
	//图片显示选项
	protected DisplayImageOptions imageOptions;
	
	protected boolean loading = false;
	protected Handler handler = new DetailsMessageHandler(this);
	private BroadcastReceiver statusReceiver = new DetailsStatusReceiver(this);
	
	private TitleBar titleBar;
	
	/**
	 * Posts a message with only what set, so the work runs later on the handler's looper rather
	 * than inside the caller.
	 */
	final void postMessage(int what){
		Message msg = Message.obtain();;
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	//更新订购按钮显示
	final void refreshOpenButton(){
		openButton.setVisibility(View.VISIBLE);
		if(status == 3){
			openButton.setText("打开应用");
			appraiseButton.setVisibility(View.VISIBLE);
			openButton.setBackgroundResource(R.drawable.open_service_but);
			openButton.setTextColor(getResources().getColor(R.color.plugin_light_red));
			//更新当前界面展示的plugin
			PluginFav fav = favManager.findFav(plugin.getPid());
			if(fav != null)
				plugin = fav;
		}else if(status == 2){
			openButton.setText("续订");
		}else if(status == 4){
			openButton.setText("确认中");
		}else
			openButton.setText("订购");
	}
	
	/**
	 * 初始化按钮
	 */
	private void initOpenButton(){
		dateSelection = new HashMap();
		versionSelection = new HashMap();
		priceMap = new HashMap();
		favManager = new PluginServicePresenter(this);
		serviceManager = new ShopPresenter(this);
		status = plugin.getStatus();
		openButton = (Button) findViewById(R.id.open_button);
		if(status == 3){
			openButton.setText("打开应用");	
			openButton.setBackgroundResource(R.drawable.open_service_but);
			openButton.setTextColor(getResources().getColor(R.color.plugin_light_red));
			//更新当前界面展示的plugin
			PluginFav fav = favManager.findFav(plugin.getPid());
			if(fav != null)
				plugin = fav;
		}else if(status == 4){
			openButton.setText("确认中");
		}else{
			openButton.setVisibility(View.GONE);
		}
		openButton.setOnClickListener(new DetailsOrderClickListener(this));
	}
	
	/**
	 * 绑定订购列表
	 */
	private void loadVersions(){
		versionGridView = (MyGridView) findViewById(R.id.version_gridview);
		// Both grids stay hidden until onTaskResult receives at least one version; onTaskResult
		// dismisses the loading dialog on any result.
		versionGridView.setVisibility(View.GONE);
		dateGridView = (MyGridView) findViewById(R.id.date_gridview);
		dateGridView.setVisibility(View.GONE);
		LoadingDialog.showDialog(this, "加载中……");
		//加载服务版本及介绍
		favManager.loadPluginDetail(plugin.getPid(), false);
	}
	
	/**
	 * 初始化logo
	 */
	private void initLogo(){
		// The placeholder icon shows while loading, for an empty URI and on failure; the displayer
		// rounds the corners with radius 20.
		imageOptions = new DisplayImageOptions.Builder()
		 .bitmapConfig(Bitmap.Config.RGB_565) 
		 .showImageOnLoading(R.drawable.icon_user_plugin)
		 .showImageForEmptyUri(R.drawable.icon_user_plugin)
		 .showImageOnFail(R.drawable.icon_user_plugin) 
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .displayer(new RoundedBitmapDisplayer(20))
		 .build();
		ImageView logo = (ImageView) findViewById(R.id.logo_imageview);
		imageLoader.displayImage(plugin.getLogo(), logo, imageOptions);
	}
	
	/**
	 * 绑定各链接点击事件
	 */
	private void bindListLayouts(){
		RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.plugindetails_list_layout);
		RelativeLayout appraiseLayout = (RelativeLayout) findViewById(R.id.pluginappraise_list_layout);
		RelativeLayout supplierLayout = (RelativeLayout) findViewById(R.id.pluginsupplier_list_layout);
		
		detailLayout.setOnClickListener(new DetailsInfoClickListener(this));
		appraiseLayout.setOnClickListener(new DetailsAppraiseClickListener(this));
		supplierLayout.setOnClickListener(new DetailsSupplierClickListener(this));
	}
	
	private void initAppraiseButton(){
		appraiseButton = (Button) findViewById(R.id.appraise_button);
		
		
		appraiseButton.setOnClickListener(new DetailsAddCommentClickListener(this));
	}
	
	/**
	 * 初始化服务信息，如订购人数、服务评价、服务介绍、应用名、价格
	 */
	private void initInfo(){
		userCountView = (TextView) findViewById(R.id.usercount_textview);
		userCountView.setText(String.valueOf(plugin.getUserCount()));
		describeView = (TextView) findViewById(R.id.describe_textview);
		describeView.setText(plugin.getDescription());
		TextView titleView = (TextView) findViewById(R.id.plugintitle_textview);
		titleView.setText(plugin.getAppName());
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		// The count is parsed as an integer; text such as "4.5" or null throws and is ignored,
		// leaving the bar at its default.
		try {
			ratingBar.setRating(Integer.valueOf(plugin.getEvaluationCount()));
		}catch (Exception e){
		}
		
		priceView = (TextView) findViewById(R.id.price_textview);
		// Shows "0.00" until selectVersion writes the first price with the unit suffix.
		priceView.setText(price);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		titleBar = (TitleBar) findViewById(R.id.plugin_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt("服务详情");
		titleBar.setBackLeftLayoutClickListener(new DetailsCloseListener(this));
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every init step reads plugin, so this extra must be present.
		plugin = getIntent().getParcelableExtra("plugin");
		setContentView(R.layout.activity_plugindetails);
		initLogo();
		initTitleBar();
		initInfo();
		initAppraiseButton();
		bindListLayouts();
		// initOpenButton creates favManager, which loadVersions uses, so this order is required.
		initOpenButton();
		loadVersions();
		// Registered here and removed in onDestroy, so status broadcasts only reach a live screen.
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("updatePluginStatus"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	@Override
	public void onTaskResult(int taskType, Bundle data) {
		LoadingDialog.dismissDialog();
		loading = false;
		switch(taskType){
		case 0:
			//获取服务详情成功
			refreshOpenButton();
			serviceDetail = data.getString("serviceDetail");
			fwsName = data.getString("fwsName");
			fwsPhone = data.getString("fwsPhone");
			fwsEmail = data.getString("fwsEmail");
			// The response overwrites the plugin's fields only when the plugin arrived without a
			// description; otherwise the passed-in values are kept.
			if(TextUtils.isEmpty(plugin.getDescription())){
				String desc = data.getString("introduce");
				String url = data.getString("returnUrl");
				String star = data.getString("serviceQuantity");
				int count = data.getInt("numOfUser");
				plugin.setUserCount(count);
				plugin.setDescription(desc);
				plugin.setReturnUrl(url);
				plugin.setEvaluationCount(star);
				describeView.setText(desc);
				userCountView.setText(String.valueOf(count));
				try {
					ratingBar.setRating(Integer.valueOf(star));
				}catch (Exception e){
				}
			}
			
			@SuppressWarnings("unchecked")
			ArrayList list = data.getParcelableArrayList("versionList");
			// The array's first element is itself the list of PluginVersion objects.
			if(list!= null && list.size() > 0)
				versionList = (List)list.get(0);
			else
				versionList = null;
			if(versionList != null && versionList.size() > 0){
				versionGridView.setVisibility(View.VISIBLE);
				dateGridView.setVisibility(View.VISIBLE);
				// Selecting position 0 also picks that version's first period and price.
				selectVersion(versionList,0);	//默认选中第一个
			}
			break;
		case 3:
			//订单下单成功
			orderId = data.getString("orderId");
			payUrl = data.getString("payUrl");
			postMessage(3);
			break;
		case 30:
			//查询服务授权成功，进入授权
			String code = data.getString("authcode");
			String oauthUrl = data.getString("returnUrl");
			// An empty authcode opens the auth screen. With a code but no returnUrl, an error
			// message is shown. Otherwise a returnUrl R and code C open "R?code=C".
			if(TextUtils.isEmpty(code)){
				Intent intent = new Intent(PluginDetailsActivity.this, PluginAuthActivity.class);
				intent.putExtra("plugin", plugin);
				startActivity(intent);
			}else if(TextUtils.isEmpty(oauthUrl)){
				showMsg = "获取授权信息失败！";
				postMessage(99);
			}else{
				//已授权，带授权码打开服务页面
				Intent intent = new Intent(PluginDetailsActivity.this, PluginActivity.class);
				intent.putExtra("plugin_url", data.getString("returnUrl")+"?code="+code);
				startActivity(intent);
			}
			break;
			
		case 98:
			//支付成功，需要跳转url或者停留在详情界面
			showMsg = data.getString("showMsg");
			postMessage(99);
			String url = data.getString("returnUrl");
			// The title "订单支付" makes PluginInfoWebActivity load the URL directly and reload this
			// plugin's details when it closes.
			Intent intent_order_success = new Intent(AppApplication.getContext(), PluginInfoWebActivity.class);
			intent_order_success.putExtra("title", "订单支付");
			intent_order_success.putExtra("link_url", url);
			intent_order_success.putExtra("pid", plugin.getPid());
			startActivity(intent_order_success);
			break;
			
		case 99:
			//支付成功，需要跳转url或者停留在详情界面
			showMsg = data.getString("showMsg");
			postMessage(99);
			break;
		}
	}
	
	/**
	 * 下单支付
	 */
	public void payOrder(String orderNo,String payChannel,String payAmount,String notifyUrl,String extra){
		// Records an order_pay event with the current price and app name before the presenter
		// places the order.
		Map orderEvent = new HashMap();
		orderEvent.put("price", this.price);
		orderEvent.put("serviceName", this.plugin.getAppName());
		MobJaAgent.onEvent(this, "order_pay", orderEvent);
		favManager.placeOrder(orderNo, payChannel, payAmount, notifyUrl, extra);
	}
	
	/**
	 * 选择一个服务版本及对应的包月类型
	 */
	public void selectVersion(List list, int selectedPosition){
		// list must hold PluginVersion objects, and selectedPosition must be a valid index into
		// it.
		selectedVersion = ((PluginVersion)list.get(selectedPosition)).getItemCode();
		plugin.setItemCode(selectedVersion);
		versionId = String.valueOf(((PluginVersion)list.get(selectedPosition)).getId());
		//重置为默认状态
		int count = versionSelection.size();
		if(count < 1){
			for(int i = 0; i < versionList.size(); i++)
				versionSelection.put(String.valueOf(i), "0");
			count = versionSelection.size();
		}
		versionSelection.clear();
		for(int i = 0; i < count; i++){
			if(i == selectedPosition)
				versionSelection.put(String.valueOf(i), "1");
			else
				versionSelection.put(String.valueOf(i), "0");
		}
		
		//解析version里的天数列表
		dayList = new ArrayList();
		String daysText = ((PluginVersion)list.get(selectedPosition)).getDays();
		// The text is expected to be wrapped in one character at each end, so "[30,90]" gives "30"
		// and "90"; empty entries, as in "[,30]", become a placeholder label.
		String[] days = daysText.substring(1, daysText.length()-1).split(",");
		for(int i = 0; i < days.length; i++){
			if(TextUtils.isEmpty(days[i]))
				dayList.add("未知天数");
			else
				dayList.add(days[i]);
		}
		//重置包月类型
		dateSelection.clear();
		for(int i = 0; i < dayList.size(); i++){
			// The first period is always selected by default and copied to selectedDay.
			if(i == 0){
				dateSelection.put(String.valueOf(i), "1");
				selectedDay = (String) dayList.get(i);
			}else
				dateSelection.put(String.valueOf(i), "0");
		}
		
		//重置价格
		priceMap.clear();
		String pricesText = ((PluginVersion)list.get(selectedPosition)).getPrices();
		Double priceValue = 0.0;
		// Prices arrive in fen, so "[1000,2500]" gives 10.0 and 25.0. An entry that fails to parse
		// keeps the placeholder text, and only entry 0 updates price and priceView.
		String[] prices = pricesText.substring(1, pricesText.length()-1).split(",");
		for(int i = 0; i < prices.length; i++){
			String priceText = "未知价格";
			try{
				priceValue = Double.valueOf(prices[i]);
				//接口给出金额以分为单位，需要换算
				priceValue = priceValue / 100;
				priceText = String.valueOf(priceValue);
			}catch (Exception e){
			}
			if(i == 0){
				price = priceText;
				priceView.setText(price+"元");
			}
			priceMap.put(String.valueOf(i), priceText);
		}
		
		// Posted after all three maps are rebuilt, so the handler sees a consistent selection.
		postMessage(0);
	}
}
