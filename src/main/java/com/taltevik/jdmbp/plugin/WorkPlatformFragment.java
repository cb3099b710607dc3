/*
 * Drives the work-platform screen: a header with user and shop names, six shop statistics, and a
 * pager of the user's plugins with dots and previous/next buttons. onCreateView wires the views,
 * then posts message 1 so the handler starts the first load through a ShopPresenter. Replies
 * return through handleAction, which routes each one by action code. Two static counters are set
 * to the number of outstanding requests and decremented once per reply, so the dialog and the
 * spinner stop after the last reply. plugins, currentPlugin, shopInfo and toastMessage are shared
 * with this package's listener, receiver and handler classes.
 */
package com.taltevik.jdmbp.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.activities.PluginActivity;
import com.taltevik.jdmbp.activities.PluginAuthActivity;
import com.taltevik.jdmbp.activities.PluginInfoWebActivity;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.ShopData;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作平台
 */
public class WorkPlatformFragment extends BaseFragment {

	/**
	 * Replies still expected before the loading dialog closes; it is static, so every instance
	 * shares it. showLoading sets it and hideLoading counts it down.
	 */
	private static int loadingCount = 0;
	private LayoutInflater inflater;
	/**
	 * One inflated view per group of pageSize plugins. This is the list given to the pager
	 * adapter, so buildPages clears and refills it in place.
	 */
	List pageViews = new ArrayList();
	ImageView userAvatar;
	private TextView userName;
	private TextView shopName;
	private TextView shopData1View;
	private TextView shopData2View;
	private TextView shopData3View;
	private TextView shopData4View;
	private TextView shopData5View;
	private TextView shopData6View;
	private ImageView refreshButton;
	private Animation refreshAnimation;
	/**
	 * Day, week and month tabs, in the order of the indexes 0 to 2 given to TabClickListener.
	 */
	TextView[] typeButtons = new TextView[3];
	View underline;
	/**
	 * Set in initUnderline to one third of the tab strip's width, minus a small padding.
	 */
	int underlineWidth;
	int underlineMargin = 0;
	int typeIndex = 0;
	ShopInfo shopInfo = null;
	DisplayImageOptions imageOptions;
	/**
	 * Plugins from the last action-5 reply; the receiver casts each element to PluginFav.
	 */
	List plugins;
	private ImageView[] dots;
	private int currentDot;
	ViewPager pluginPager;
	private LinearLayout dotsLayout;
	private PluginPagerAdapter pluginPagerAdapter;
	/**
	 * Plugins per pager page; buildPages rounds the page count up.
	 */
	int pageSize = 6;
	/**
	 * Plugin used by the authorization and payment intents, and swapped back into plugins when a
	 * status broadcast arrives.
	 */
	PluginFav currentPlugin;
	/**
	 * Text the handler toasts for code 99; it is written before sendHandlerMessage(99).
	 */
	protected String toastMessage = "";
	private View rootView;
	private ImageView leftPageButton;
	private ImageView rightPageButton;
	ShopPresenter dataLoader;

	/**
	 * Registered in onCreateView and unregistered in onDestroyView.
	 */
	private BroadcastReceiver updateReceiver = new PluginUpdateReceiver(this);

	/**
	 * Replies still expected before the refresh spinner stops; startRefreshAnimation sets it and
	 * stopRefreshAnimation counts it down.
	 */
	private static int refreshCount = 0;
	Handler handler = new WorkPlatformHandler(this);

	int loadMode = 0;

	// 初始化小圆点
	private void initDots(View root) {
		dotsLayout = (LinearLayout) root.findViewById(R.id.dots_lin);
		int size = pageViews.size();
		// At least one slot is allocated, so dots[0] can be checked below even with no pages; with
		// zero pages that slot stays null.
		int count = size > 0 ? size : 1;
		dots = new ImageView[count];
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets a 10 px left gap from the one before it, and each dot is 15 px square.
			p.setMargins(10, 0, 0, 0);
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
			imageView.setLayoutParams(lp);
			dots[i] = imageView;
			dots[i].setBackgroundResource(R.drawable.dot);
			dotsLayout.addView(dots[i], p);
			dots[i].setEnabled(true);
		}

		currentDot = 0;
		// With no pages, dots[0] was never created, so no dot is marked.
		if (dots != null && dots[currentDot] != null) {
			// A selected dot is shown disabled; all the others stay enabled.
			dots[currentDot].setEnabled(false);
		}
	}

	// 选中dot
	final void selectDot(int position) {
		// Out-of-range positions and repeats are ignored. With 3 pages, moving from 0 to 2 enables
		// dot 0, disables dot 2 and makes 2 current.
		if (position >= 0 && position <= pageViews.size() - 1 && currentDot != position) {
			dots[position].setEnabled(false);
			dots[currentDot].setEnabled(true);
			currentDot = position;
		}
	}

	/** 转百分数字符串 */
	String formatPercent(float rate) {
		// Scales a ratio to a percentage with two decimals: 0.5 becomes round(5000) / 100 = 50.0,
		// and formatDecimal turns "50.0" into "50.00".
		rate = Math.round(rate * 10000) / 100f;
		return formatDecimal(String.valueOf(rate));
	}

	/** 格式化小数字符串，保留2位小数 */
	String formatDecimal(String decimal) {
		// Only text with a dot is changed, so "42" is returned as is.
		if (decimal.contains(".")) {
			String integerPart = decimal.substring(0, decimal.indexOf("."));
			// Appending "00" pads short fractions before the cut to two digits. "3.5" becomes
			// "3.50", and "3.14159" becomes "3.14", which is truncated, not rounded.
			String fractionPart = decimal.substring(decimal.indexOf(".") + 1) + "00";
			if (fractionPart.length() > 2) {
				fractionPart = fractionPart.substring(0, 2);
			}
			decimal = integerPart + "." + fractionPart;
		}
		return decimal;
	}

	private void initUnderline(View root) {
		underline = root.findViewById(R.id.indicator_underline);
		// 计算下划线长度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width shared by the three tabs: the screen width less 4 dp.
		int typeLen = dm.widthPixels
				- CommonUtils.dip2px(getActivity(), 4.0f);
		int underlinePadding = CommonUtils.dip2px(getActivity(), 1.6f);
		// One tab's share minus 1.6 dp. For example, if typeLen is 1068 px and the padding is 5
		// px, the width is 356 - 5 = 351.
		underlineWidth = typeLen / 3 - underlinePadding;
		underlineMargin = CommonUtils.dip2px(getActivity(), 1.0f);
		ViewGroup.LayoutParams lps = underline.getLayoutParams();
		lps.width = underlineWidth;
		underline.setLayoutParams(lps);
	}

	void buildPages() {
		if (pageViews != null) {
			pageViews.clear();
		}
		if (dotsLayout != null) {
			// The old dots are removed here because initDots below adds a fresh set.
			dotsLayout.removeAllViews();
		}
		// The adapter is told the page list is empty before new pages are added.
		if (pluginPagerAdapter != null && plugins != null) {
			pluginPagerAdapter.notifyDataSetChanged();
		}
		// Rounds up: 12 plugins give 2 pages and 13 give 3. plugins must be non-null here, and the
		// adapter must exist for the call below; both callers set plugins first.
		int count = (plugins.size() % pageSize == 0) ? plugins.size()
				/ pageSize : plugins.size() / pageSize + 1;
		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(R.layout.view_pager_myplugins, null);
			pageViews.add(view);
		}
		pluginPagerAdapter.notifyDataSetChanged();
		// Goes back to the first page and rebuilds the dots, since the page count may have
		// changed.
		currentDot = 0;
		initDots(rootView);
		pluginPager.setCurrentItem(currentDot);
		updatePageButtons(currentDot);
	}

	void updatePageButtons(int pagePos) {
		// A button is enabled only if a page exists in that direction. With 3 pages, page 0
		// enables only right, page 1 enables both, and page 2 enables only left; with 0 or 1 page
		// both are disabled.
		if (pagePos > 0 && pagePos < pageViews.size() - 1) {
			leftPageButton.setEnabled(true);
			rightPageButton.setEnabled(true);
		} else if (pagePos == 0 && pageViews.size() > 1) {
			leftPageButton.setEnabled(false);
			rightPageButton.setEnabled(true);
		} else if (pagePos == pageViews.size() - 1 && pageViews.size() > 1) {
			leftPageButton.setEnabled(true);
			rightPageButton.setEnabled(false);
		} else {
			leftPageButton.setEnabled(false);
			rightPageButton.setEnabled(false);
		}
	}

	/**
	 * Queues the code for the handler, which processes it later on its looper thread instead of
	 * inline.
	 */
	final void sendHandlerMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		this.handler.sendMessage(msg);
	}

	void stopRefreshAnimation() {
		// The spinner clears only when the count reaches exactly 0. Later replies push the count
		// negative with no effect until startRefreshAnimation resets it.
		refreshCount--;
		if (refreshAnimation != null && refreshCount == 0) {
			refreshButton.clearAnimation();
		}
	}

	void startRefreshAnimation(int count) {
		// The animation is loaded once and reused. count replaces any number of replies still
		// pending rather than adding to it.
		if (refreshAnimation == null) {
			refreshAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.rotate_refresh);
		}
		refreshAnimation.setInterpolator(new LinearInterpolator());
		// 开始动画
		refreshButton.startAnimation(refreshAnimation);
		refreshCount = count;
	}

	@Override
	public void handleAction(int action, Bundle bundle) {
		// Every callback counts as one reply for both the dialog and the spinner, even one without
		// a bundle.
		hideLoading();
		stopRefreshAnimation();
		if (bundle == null) {
			return;
		}

		// 处理插件的授权.
		switch (action) {
		// Plugin list reply. plugins is overwritten even when the list is empty or missing, but
		// the pages are rebuilt only for a non-empty list.
		case 5:

			plugins = bundle.getParcelableArrayList("plugins");
			if (plugins == null || plugins.size() < 1) {
				// 数据为空
				return;
			}

			buildPages();
			break;

		// Authorization reply. Without an authcode, PluginAuthActivity opens with the current
		// plugin. With a code but no return URL, a toast reports the authorization info could not
		// be fetched. Otherwise the plugin page opens at the return URL u with the code appended,
		// so code abc gives u?code=abc.
		case 30:

			String authcode = bundle.getString("authcode");
			String returnUrl = bundle.getString("returnUrl");
			if (authcode == null || TextUtils.isEmpty(authcode)) {
				Intent intent = new Intent(getActivity(),
						PluginAuthActivity.class);
				intent.putExtra("plugin", currentPlugin);
				startActivity(intent);
				return;
			}
			if (TextUtils.isEmpty(returnUrl)) {
				toastMessage = "获取授权信息失败！";
				sendHandlerMessage(99);
				return;
			}
			Intent intent = new Intent(getActivity(), PluginActivity.class);
			returnUrl = bundle.getString("returnUrl");
			returnUrl += "?code=" + authcode;
			intent.putExtra("plugin_url", returnUrl);
			startActivity(intent);
			break;
		// Message-only reply, shown as a toast through the handler.
		case 99:
			toastMessage = bundle.getString("showMsg");
			sendHandlerMessage(99);
			break;
		// Toasts the message, then opens the order-payment page with the current plugin's pid, so
		// currentPlugin must be set.
		case 98:
			toastMessage = bundle.getString("showMsg");
			sendHandlerMessage(99);
			String payUrl = bundle.getString("returnUrl");
			Intent pluginInfo = new Intent(AppApplication.getContext(),
					PluginInfoWebActivity.class);
			pluginInfo.putExtra("title", "订单支付");
			pluginInfo.putExtra("link_url", payUrl);
			pluginInfo.putExtra("pid", currentPlugin.getPid());
			startActivity(pluginInfo);
			break;

		// Statistics reply; a missing object leaves the six views unchanged.
		case 4:
			ShopData shopData = null;
			shopData = bundle.getParcelable("shopdata");
			if (shopData != null) {
				showShopData(shopData);
			}
			break;
		// Shop info reply. It is kept for ShopClickListener, and its logo is loaded asynchronously
		// by ShopImageLoadListener.
		case 2:
			this.shopInfo = bundle.getParcelable("shopinfo");
			if (shopInfo != null && shopName != null) {
				shopName.setText(shopInfo.getShopName());
				imageLoader.loadImage(shopInfo.getLogoUrl(),
						new ShopImageLoadListener(this));
			}
			break;
		default:
			break;
		}

	}

	void initViews(View root) {
		userAvatar = (ImageView) root.findViewById(R.id.user_avatar);
		// A placeholder avatar is rounded and shown at once; handler code 3 later replaces it with
		// another rounded bitmap.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_header);
		bmp = CommonUtils.toRoundBitmap(bmp);
		userAvatar.setImageBitmap(bmp);
		userAvatar.setOnClickListener(new ShopClickListener(this));

		userName = (TextView) root.findViewById(R.id.user_name);
		userName.setText(PrefUtils.getString("logined_user"));

		shopName = (TextView) root.findViewById(R.id.shop_name);

		refreshButton = (ImageView) root.findViewById(R.id.main_refresh_btn);
		refreshButton.setOnClickListener(new RefreshClickListener(this));

		typeButtons[0] = (TextView) root.findViewById(R.id.day_type_btn);
		// Only the day tab starts black; typeIndex and loadMode both start at 0.
		typeButtons[0].setTextColor(getResources().getColor(R.color.black));
		typeButtons[1] = (TextView) root.findViewById(R.id.week_type_btn);
		typeButtons[2] = (TextView) root.findViewById(R.id.month_type_btn);

		this.shopData1View = (TextView) root.findViewById(R.id.shopData1);
		this.shopData2View = (TextView) root.findViewById(R.id.shopData2);
		this.shopData3View = (TextView) root.findViewById(R.id.shopData3);
		this.shopData4View = (TextView) root.findViewById(R.id.shopData4);
		this.shopData5View = (TextView) root.findViewById(R.id.shopData5);
		this.shopData6View = (TextView) root.findViewById(R.id.shopData6);

		typeButtons[0].setOnClickListener(new TabClickListener(this, 0));
		typeButtons[1].setOnClickListener(new TabClickListener(this, 1));
		typeButtons[2].setOnClickListener(new TabClickListener(this, 2));

		leftPageButton = (ImageView) root.findViewById(R.id.left_prepage);
		rightPageButton = (ImageView) root.findViewById(R.id.right_nextpage);

		// The adapter receives pageViews, which buildPages fills later.
		pluginPagerAdapter = new PluginPagerAdapter(this, pageViews,
				getActivity());

		pluginPager = (ViewPager) root.findViewById(R.id.myplugins_viewpager);
		pluginPager.setAdapter(pluginPagerAdapter);
		pluginPager.setOnPageChangeListener(new PageChangeListener(this));
		// The two page buttons use the same listener class, with one instance each.
		leftPageButton.setOnClickListener(new PageNavClickListener(this));
		rightPageButton.setOnClickListener(new PageNavClickListener(this));

	}

	void showShopData(ShopData shopData) {
		// An exception stops at the first failing view. Views set before it keep their new text,
		// and nothing is reported.
		try {
			// Values whose text has a dot show exactly two decimals; values without one show
			// unchanged.
			this.shopData1View.setText(formatDecimal(String.valueOf(shopData
					.getPv())));
			this.shopData2View.setText(formatDecimal(String.valueOf(shopData
					.getUv())));
			this.shopData3View.setText(formatDecimal(String.valueOf(shopData
					.getOrdProNum())));
			this.shopData4View.setText(formatDecimal(String.valueOf(shopData
					.getOrdAmount())));
			// The two rates are shown as percentages through formatPercent.
			this.shopData5View
					.setText(formatPercent(shopData.getCustRate()));
			this.shopData6View.setText(formatPercent(shopData.getOrdRate()));
		} catch (Exception ex) {

		}

	}
	
/**
 * 发送动作到服务器
 */
	void loadPlugins() {
		// Creates the loader if initLoader has not run yet. It then sends two requests, matching
		// the count of 2 that RefreshClickListener sets.
		if (this.dataLoader == null) {
			dataLoader = new ShopPresenter(this);
		}
		dataLoader.fetchShopSales(loadMode);
		dataLoader.fetchUserPlugins();
	}

	void showLoading(int count) {
		LoadingDialog.showDialog(getActivity(), "加载中……");
		// Replaces the pending count rather than adding to it.
		loadingCount = count;
	}

	void initLoader() {
		// Plugin icons load as RGB_565 and are cached in memory and on disk, with corners rounded
		// by 20 px. One placeholder covers loading, an empty URI and failure.
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_user_plugin)
				.showImageForEmptyUri(R.drawable.icon_user_plugin)
				.showImageOnFail(R.drawable.icon_user_plugin).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
				.build();

		// Always makes a new loader, then sends three requests, matching the count of 3 that the
		// handler sets for message 1.
		this.dataLoader = new ShopPresenter(this);
		dataLoader.fetchSellerInfo();
		dataLoader.fetchShopSales(this.loadMode);
		dataLoader.fetchUserPlugins();
	}

	void hideLoading() {
		// Only an exact zero dismisses the dialog. Extra replies push the count below zero, where
		// it stays until showLoading resets it.
		loadingCount--;
		if (loadingCount == 0) {
			LoadingDialog.dismissDialog();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept for buildPages, which inflates the pager pages after this method returns.
		this.inflater = inflater;

		rootView = inflater.inflate(R.layout.fragment_workplatform, container,
				false);
		initViews(rootView);
		initUnderline(rootView);

		// 发送信息获取街店信息
		handler.sendMessage(handler.obtainMessage(1));
		
		// Both actions that PluginUpdateReceiver tells apart are registered.
		IntentFilter updateFilter = new IntentFilter("updateMplugin");
		updateFilter.addAction("updatePluginStatus");
		LocalBroadcastManager.getInstance(AppApplication.getContext())
				.registerReceiver(updateReceiver, updateFilter);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The receiver registered with the view goes with it.
		LocalBroadcastManager.getInstance(AppApplication.getContext()).unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}

}
