/*
 * Shows the plugins of one plugin type in three pull-to-refresh lists, one for each sort key
 * (sales, price and rating), under tab buttons that updateTabStyle restyles. Each list keeps its
 * own item list, page counter, loading flag, refreshing flag and sort order. Pages arrive
 * asynchronously in onTaskResult, which merges them into the matching item list and then calls
 * sendWhat, so the handler redraws the list or shows toastMessage. onCreate reads pluginType from
 * the intent before the init steps that use it, and sends the first page request only when a
 * network is available. Authorization (30) and payment (98) results open other screens with
 * pluginFav, so it must be set before those results arrive.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表页面
 */
public class PluginListActivity extends BaseActivity {

    PluginListAdapter salesAdapter = null;
    PluginListAdapter priceAdapter = null;
    PluginListAdapter appraiseAdapter = null;
    /**
     * Created in initServices; onCreate uses it to request the first page of the list.
     */
    PluginServicePresenter pluginService;
    ShopPresenter dataLoader;
    /**
     * Shared image settings from initServices: the plugin icon is used while loading, for an empty
     * URI and on failure, with memory and disk caching, stretched scaling and a 20-pixel corner
     * radius.
     */
    protected DisplayImageOptions imageOptions;

    /**
     * Loading flags, one per list; onTaskResult clears one of them from the bundle's "tab" int
     * before it reads the result code.
     */
    protected boolean priceLoading = false;
    protected boolean salesLoading = false;
    protected boolean appraiseLoading = false;
    /**
     * When a refreshing flag is true, the next non-empty page replaces that list instead of being
     * appended; onTaskResult clears the flag after the replace, and a failure (99) clears all
     * three.
     */
    protected boolean appraiseRefreshing = false;
    protected boolean salesRefreshing = false;
    protected boolean priceRefreshing = false;
    /**
     * Next page to request for each list, starting at 1. It rises only after a non-empty page is
     * merged, so an empty or failed page leaves it unchanged. Example: after pages 1 and 2 arrive,
     * priceListPage is 3.
     */
    protected int priceListPage = 1;
    protected int salesListPage = 1;
    protected int appraiseListPage = 1;

    /**
     * Text the handler shows for message 99; it is set before each sendWhat(99) that has new text.
     */
    protected String toastMessage = "";
    PullToRefreshListView salesListView;
    PullToRefreshListView priceListView;
    PullToRefreshListView appraiseListView;

    /**
     * Created empty in initLists before any request is made, because onTaskResult calls clear and
     * addAll on them without null checks.
     */
    List salesItems;
    List salesItemsBackup;
    List priceItems;
    List priceItemsBackup;
    List appraiseItems;
    List appraiseItemsBackup;

    Button tabSalesButton;
    Button tabPriceButton;
    Button tabAppraiseButton;

    /**
     * The tab shown now (1 price, 2 sales, 4 appraise), passed to loadServiceList as its tabIndex.
     */
    int currentTab = 2;
    protected TitleBar titleBar;
    protected PluginType pluginType;
    PluginFav pluginFav;

    /**
     * Sort direction per tab: 1 puts a down arrow on the label and 2 an up arrow; any other value
     * leaves the label's text as it was.
     */
    int salesSortOrder = 1;
    int priceSortOrder = 1;
    int appraiseSortOrder = 1;

    /**
     * Receives the messages posted by sendWhat; the what value names the list to redraw (1, 2 or
     * 4), or 99 to show toastMessage.
     */
    protected Handler handler = new PluginListHandler(this);


    /**
     * 根据tab切换tab标题
     * 
     * @param tabIndex
     */
    final void updateTabStyle(int tabIndex) {
        // The chosen tab gets the selection drawable and red text, and the other two get a
        // transparent background and black text. Only the chosen label carries an arrow, so
        // switching tabs strips the arrow from the others. An index other than 1, 2 or 4 changes
        // nothing.
        switch (tabIndex) {
            case 1:
                tabSalesButton.setBackgroundResource(android.R.color.transparent);
                tabPriceButton.setBackgroundResource(R.drawable.pluginlist_select_bg_bmp);
                tabAppraiseButton.setBackgroundResource(android.R.color.transparent);
                tabSalesButton.setTextColor(getResources()
                        .getColor(R.color.black));
                tabPriceButton.setTextColor(getResources()
                        .getColor(R.color.red));
                tabAppraiseButton.setTextColor(getResources()
                        .getColor(R.color.black));
                if (1 == priceSortOrder) {
                    tabPriceButton.setText("价格↓");
                } else if (2 == priceSortOrder) {
                    tabPriceButton.setText("价格↑");
                }

                tabSalesButton.setText("销量");
                tabAppraiseButton.setText("好评度");
                break;
            case 2:
                tabSalesButton.setBackgroundResource(R.drawable.pluginlist_select_bg_bmp);
                tabPriceButton.setBackgroundResource(android.R.color.transparent);
                tabAppraiseButton.setBackgroundResource(android.R.color.transparent);
                tabSalesButton.setTextColor(getResources()
                        .getColor(R.color.red));
                tabPriceButton.setTextColor(getResources()
                        .getColor(R.color.black));
                tabAppraiseButton.setTextColor(getResources()
                        .getColor(R.color.black));
                if (1 == salesSortOrder) {
                    tabSalesButton.setText("销量↓");
                } else if (2 == salesSortOrder) {
                    tabSalesButton.setText("销量↑");
                }

                tabPriceButton.setText("价格");
                tabAppraiseButton.setText("好评度");

                break;
            case 4:
                tabSalesButton.setBackgroundResource(android.R.color.transparent);
                tabPriceButton.setBackgroundResource(android.R.color.transparent);
                tabAppraiseButton.setBackgroundResource(R.drawable.pluginlist_select_bg_bmp);
                tabSalesButton.setTextColor(getResources()
                        .getColor(R.color.black));
                tabPriceButton.setTextColor(getResources()
                        .getColor(R.color.black));
                tabAppraiseButton.setTextColor(getResources()
                        .getColor(R.color.red));
                if (1 == appraiseSortOrder) {
                    tabAppraiseButton.setText("好评度↓");
                } else if (2 == appraiseSortOrder) {
                    tabAppraiseButton.setText("好评度↑");
                }
                tabSalesButton.setText("销量");
                tabPriceButton.setText("价格");
                break;
        }
    }

    /**
     * 通知ListView改变
     * 
     * @param what 指定更改的ListView
     */
    final void sendWhat(int what) {
        // Message.obtain takes a message from the shared pool instead of allocating one; sending
        // it through the handler queues the UI work rather than running it inline.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * 初始化list数据变量
     */
    private void initLists() {
        salesItems = new ArrayList();
        salesItemsBackup = new ArrayList();
        priceItems = new ArrayList();
        priceItemsBackup = new ArrayList();
        appraiseItems = new ArrayList();
        appraiseItemsBackup = new ArrayList();
    }

    /**
     * 初始化服务及其他变量
     */
    private void initServices() {
        pluginService = new PluginServicePresenter(this);
        dataLoader = new ShopPresenter(this);

        // RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves bitmap
        // memory for these icons.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_user_plugin)
                .showImageForEmptyUri(R.drawable.icon_user_plugin)
                .showImageOnFail(R.drawable.icon_user_plugin).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * 初始化tab标签，设置点击事件
     */
    private void initTabs() {
        tabSalesButton = (Button) findViewById(R.id.tab_sales_button);
        tabPriceButton = (Button) findViewById(R.id.tab_price_button);
        tabAppraiseButton = (Button) findViewById(R.id.tab_appraise_button);
        // Each tab gets a third of the screen width in pixels, by integer division: 1080 px gives
        // 360 each, and 1000 px gives 333 each with 1 px left over.
        int width = screenWidth() / 3;
        tabSalesButton.setWidth(width);
        tabPriceButton.setWidth(width);
        tabAppraiseButton.setWidth(width);
        tabSalesButton.setOnClickListener(new SalesTabClickListener(this));
        tabPriceButton.setOnClickListener(new PriceTabClickListener(this));
        tabAppraiseButton.setOnClickListener(new RatingTabClickListener(this));
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.pluginlist_titlebar);
        titleBar.setBackLeftBtnVisible(View.VISIBLE);
        // pluginType must already be set; onCreate reads it from the intent before calling this,
        // and a missing extra leaves it null, so this call would fail.
        titleBar.setTitleCenterTxt(pluginType.getName());
        titleBar.setBackLeftLayoutClickListener(new PluginListBackClickListener(this));
        titleBar.setSetRightBtnVisible(View.VISIBLE);
        titleBar.setSetRightBtnTxt("搜索");
        titleBar.setSetRightLayoutClickListener(new SearchClickListener(this));
    }

    private void initListViews() {

        salesListView = (PullToRefreshListView) findViewById(R.id.plugin_listview_sales);
  
        // Mode.BOTH enables both the pull-down and pull-up gestures, and both reach the same
        // refresh listener.
        salesListView.setMode(Mode.BOTH);
        salesListView.setOnRefreshListener(new SalesRefreshListener(this));

        priceListView = (PullToRefreshListView) findViewById(R.id.plugin_listview_price);
        priceListView.setMode(Mode.BOTH);
        priceListView.setOnRefreshListener(new PriceRefreshListener(this));

        appraiseListView = (PullToRefreshListView) findViewById(R.id.plugin_listview_appraise);
        appraiseListView.setMode(Mode.BOTH);
        appraiseListView.setOnRefreshListener(new PluginListRefreshListener(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskResult(int resultCode, Bundle data) {
        // The loading flag is cleared first, whatever the result code is.
        switch (data.getInt("tab")) {
            case 1:
                salesLoading = false;
                break;
            case 2:
                priceLoading = false;
                break;

            case 4:
                appraiseLoading = false;
                break;
            default:
                break;
        }
        // Result codes: 1, 2 and 4 carry a page for one list, 30 an authorization result, 98 a
        // message plus a payment link, and 99 a failure.
        switch (resultCode) {
            // 销量排序
            case 1:
                List salesList;
                ArrayList saleArray = data.getParcelableArrayList("pluginList");
                // The page is the first element of the parcelable list under "pluginList". If that
                // wrapper is null or empty, the code falls through to sendWhat(99) with
                // toastMessage left as it was.
                if (saleArray != null && saleArray.size() > 0) {
                    salesList = (List) saleArray.get(0);

                    if (salesList != null && salesList.size() > 0) {
                        // Replace on refresh, append otherwise. If the page is empty,
                        // salesRefreshing stays true, so the next non-empty page still replaces
                        // the list.
                        if (salesRefreshing) {
                            salesItems.clear();
                            salesItems.addAll(salesList);
                            salesRefreshing = false;
                        } else {
                            salesItems.addAll(salesList);
                        }
                        salesListPage++;
                        sendWhat(1);
                        // Breaking here skips the sendWhat(99) below, so a successful page shows
                        // no toast.
                        break;
                    } else {
                        // An empty page is taken as the end of the data; salesListPage is not
                        // advanced.
                        toastMessage = "当前已经是最后一页!";
                    }
                }
                sendWhat(99);
                break;

            // 价格排序
            case 2:
                List priceList;
                ArrayList priceArray = data.getParcelableArrayList("pluginList");
                if (priceArray != null && priceArray.size() > 0) {
                    priceList = (List) priceArray.get(0);
                    if (priceList != null && priceList.size() > 0) {
                        // Same replace-or-append rule as the sales case, applied to the price
                        // list.
                        if (priceRefreshing) {
                            priceItems.clear();
                            priceItems.addAll(priceList);
                            priceRefreshing = false;
                        } else {
                            priceItems.addAll(priceList);
                        }
                        priceListPage++;
                        sendWhat(2);
                        break;
                    } else {
                        toastMessage = "当前已经是最后一页!";
                    }
                }
                sendWhat(99);
                break;
            // 好评比排序
            case 4:
                List appraiseList;
                ArrayList appraiseArray = data.getParcelableArrayList("pluginList");
                if (appraiseArray != null && appraiseArray.size() > 0) {
                    appraiseList = (List) appraiseArray.get(0);
                    if (appraiseList != null && appraiseList.size() > 0) {
                        // Same replace-or-append rule as the sales case, applied to the rating
                        // list.
                        if (appraiseRefreshing) {
                            appraiseItems.clear();
                            appraiseItems.addAll(appraiseList);
                            appraiseRefreshing = false;
                        } else {
                            appraiseItems.addAll(appraiseList);
                        }
                        appraiseListPage++;
                        sendWhat(4);
                        break;
                    } else {
                        toastMessage = "当前已经是最后一页!";
                    }
                }
                sendWhat(99);
                break;

            // 授权结果：无授权码时进入授权页，否则带授权码打开应用
            case 30:
                String authcode = data.getString("authcode");
                String url = data.getString("returnUrl");
                
                // A missing or empty auth code opens the authorization screen for pluginFav
                // instead of the plugin.
                if (authcode == null || TextUtils.isEmpty(authcode)) {
                    Intent intent = new Intent(this, PluginAuthActivity.class);
                    intent.putExtra("plugin", pluginFav);
                    startActivity(intent);
                } else {
                    
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(this, PluginActivity.class);
                        // The code is appended as a query parameter: returnUrl "p" and authcode
                        // "abc" give "p?code=abc".
                        intent.putExtra("plugin_url",  data.getString("returnUrl") + "?code=" +authcode);
                        startActivity(intent);
                    } else {
                        toastMessage = "获取授权信息失败！";
                        sendWhat(99);
                    }
                    
                }

                break;
            // 提示消息并打开订单支付页面
            case 98:
                // The message is shown first, then the payment page opens with pluginFav's pid.
                // The Intent is built with the application context, but startActivity is called on
                // this activity.
                toastMessage = data.getString("showMsg");
                sendWhat(99);
                String payUrl = data.getString("returnUrl");
                Intent payIntent = new Intent(AppApplication.getContext(),
                        PluginInfoWebActivity.class);
                payIntent.putExtra("title", "订单支付");
                payIntent.putExtra("link_url", payUrl);
                payIntent.putExtra("pid", pluginFav.getPid());
                startActivity(payIntent);

                break;
            case 99:
                // All three refresh flags are cleared, so a later page is appended instead of
                // replacing the current list.
                salesRefreshing = false;
                appraiseRefreshing = false;
                priceRefreshing = false;
                toastMessage = data.getString("showMsg");
                sendWhat(99);
                break;
        }
    }

    /**
     * 获取屏幕宽度
     * 
     * @return 屏幕宽度(像素)
     */
    public int screenWidth() {
        // Fills the metrics from the default display; widthPixels follows the current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginType = getIntent().getParcelableExtra("pluginType");

        setContentView(R.layout.activity_pluginlist);
        initLists();
        initServices();
        initTitleBar();
        initTabs();
        initListViews();
        // Network type 0 means no connection. In that case no request is sent and the list
        // visibilities stay as the layout sets them.
        if (CommonUtils.getNetworkType() == 0) {
            CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
        } else {
            // Asks for 10 items per page, starting from page 1, and shows only the sales list,
            // which matches the initial currentTab of 2.
            LoadingDialog.showDialog(this, "加载中……");
            priceLoading = true;
            pluginService.loadServiceList(pluginType.getId(), 10, priceListPage,
                    currentTab, salesSortOrder);
            salesListView.setVisibility(View.VISIBLE);
            priceListView.setVisibility(View.GONE);
            appraiseListView.setVisibility(View.GONE);
        }
        
        
    	 // The receiver listens for the local "updatePluginStatus" broadcast from registration in
    	 // onCreate until onDestroy.
    	 LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,new IntentFilter("updatePluginStatus"));

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no broadcast reaches this activity after it
        // is destroyed. The receiver field is initialized before onCreate runs, so it already
        // exists when it is registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 接收 updatePluginStatus 本地广播的接收器
     */
    private BroadcastReceiver updateReceiver = new PluginStatusReceiver(this);

}
