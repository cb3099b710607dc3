/*
 * Searches services by keyword within the category id passed in the "cid" extra and shows the
 * paged results in one pull-to-refresh list. doSearch checks the network and the keyword, resets
 * paging, sets searching and requests the first page. Pages come back in onTaskResult, which
 * replaces results on a new search or appends to them otherwise, then posts 0 so the handler
 * redraws the list, or 99 so it shows toastMessage. Authorization and payment results are handled
 * as on the plugin list screen. A local "updatePluginStatus" receiver stays registered from
 * onCreate until onDestroy.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务搜索结果页面
 */
public class SearchResultActivity extends BaseActivity {

    SearchResultListAdapter searchAdapter = null;
    PluginServicePresenter pluginService;
    ShopPresenter dataLoader;
    protected DisplayImageOptions imageOptions;
    /**
     * Set true when doSearch sends a request; cleared on any result code.
     */
    protected boolean loading = false;
    /**
     * 0 before any page has loaded. After each result it holds the page number the response
     * reports, and doSearch asks for currentPage + 1.
     */
    protected int currentPage = 0;
    PullToRefreshListView listView;
    EditText searchInput;
    /**
     * The last submitted text, kept untrimmed.
     */
    String keyword = "";
   
    protected String toastMessage = "";
    /**
     * Set true by doSearch. In onTaskResult it makes a page replace results instead of being
     * appended, and on failure it also clears results.
     */
    protected boolean searching = false;
    /**
     * Taken from the "cid" extra in onCreate, so it is null if the extra is absent; it is passed
     * with every search.
     */
    String categoryId = "";
    protected Handler handler = new SearchResultHandler(this);
    private TitleBar titleBar;
    /**
     * Null until the first non-empty page arrives, and again after a new search finds nothing.
     */
    List results;
    PluginFav pluginFav;
    private BroadcastReceiver updateReceiver = new SearchStatusReceiver(this);


    /**
     * 通知ListView改变
     * 
     * @param what 指定更改的ListView
     */
    final void sendWhat(int what) {
        // Queues the UI update on the handler instead of running it inline; 0 redraws the list and
        // 99 shows toastMessage.
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * 初始化服务及其他变量
     */
    private void initData() {
        pluginService = new PluginServicePresenter(this);
        dataLoader = new ShopPresenter(this);
        // Same image settings as the plugin list screen, except that no scale type is set, so the
        // library default applies.
        imageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_user_plugin)
                .showImageForEmptyUri(R.drawable.icon_user_plugin)
                .showImageOnFail(R.drawable.icon_user_plugin).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * 初始化搜索接口及绑定事件
     */
    private void initSearchBox() {
        searchInput = (EditText) findViewById(R.id.search_input_edittext);
        // keyword is still empty here, so the box starts blank.
        searchInput.setText(keyword);
        ImageView searchButton = (ImageView) findViewById(R.id.search_submit_imagebutton);
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
        // Makes the keyboard's action key a search key, which the editor action listener then
        // receives.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        ImageView cancelButton = (ImageView) findViewById(R.id.search_cancel_imagebutton);
        cancelButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    final void doSearch() {
        if (CommonUtils.getNetworkType() == 0) {
            CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
        } else {
            keyword = searchInput.getText().toString();
            // A keyword of only whitespace is rejected, but an accepted keyword is sent untrimmed.
            if (TextUtils.isEmpty(keyword.trim())) {
                CommonUtils.showToast(AppApplication.getContext(), "搜索关键字不能为空！");
            } else {
                hideKeyboard();
                // Paging restarts, so the request asks for page 0 + 1 = 1 with 10 results per
                // page; the keyword fills both query arguments.
                currentPage = 0;
                LoadingDialog.showDialog(this, "加载中……");
                searching = true;
                loading = true;
                pluginService.searchServices(keyword, keyword, currentPage + 1,
                        10,categoryId);
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.searchresult_titlebar);
        titleBar.setBackLeftBtnVisible(View.VISIBLE);
        titleBar.setTitleCenterTxt("服务搜索");
        titleBar.setBackLeftLayoutClickListener(new SearchBackClickListener(this));
        // INVISIBLE hides the right button but keeps its space in the title bar layout.
        titleBar.setSetRightBtnVisible(View.INVISIBLE);
    }

    /**
     * 初始化列表及下拉刷新
     */
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.searchresult_listview);
        // Mode.BOTH enables both the pull-down and pull-up gestures, and both reach the same
        // refresh listener.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new SearchRefreshListener(this));
       
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskResult(int resultCode, Bundle data) {
        loading = false;
        switch (resultCode) {
            // 搜索应用
            case 0:
                // Taken from the response; Bundle.getInt returns 0 if the key is missing.
                currentPage = data.getInt("currentPage");
                List searchList;
                ArrayList searchArray = data.getParcelableArrayList("pluginList");
                searchList = (List) searchArray.get(0);
                // Example: a new search returns 10 items, so results becomes that list; a later
                // page of 10 is appended, giving 20. An empty page shows the last-page toast, and
                // sendWhat(0) still runs, so the list redraws with its current results.
                if (searchList != null && searchList.size() > 0) {
                    if (searching) {
                        results = searchList;
                    } else {
                        // results keeps the first returned list itself, and later pages are added
                        // into it.
                        if (results != null && results.size() >= 1) {
                            results.addAll(searchList);
                        } else {
                            results = searchList;
                        }
                    }
                } else {
                    toastMessage = "当前已经是最后一页!";
                    sendWhat(99);
                }
                sendWhat(0);
                break;
                
                
            // 授权结果：无授权码时进入授权页，否则带授权码打开应用
            case 30:
                String authcode = data.getString("authcode");
                String url = data.getString("returnUrl");
                
                // A missing or empty auth code opens the authorization screen for pluginFav.
                if (authcode == null || TextUtils.isEmpty(authcode)) {
                    Intent authIntent = new Intent(this, PluginAuthActivity.class);
                    authIntent.putExtra("plugin", pluginFav);
                    startActivity(authIntent);
                } else {
                    
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(this, PluginActivity.class);
                        // Example: returnUrl "p" with authcode "abc" opens "p?code=abc".
                        intent.putExtra("plugin_url", data.getString("returnUrl") + "?code=" + authcode);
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
                toastMessage = data.getString("showMsg");
                sendWhat(99);
                String errorUrl = data.getString("returnUrl");
                Intent errorIntent = new Intent(AppApplication.getContext(), PluginInfoWebActivity.class);
                errorIntent.putExtra("title", "订单支付");
                errorIntent.putExtra("link_url", errorUrl);
                errorIntent.putExtra("pid", pluginFav.getPid());
                startActivity(errorIntent);
                break;
            // 失败
            case 99:
                // Failure shows the message. A new search that failed also clears the earlier
                // keyword's results.
                toastMessage = data.getString("showMsg");
                sendWhat(99);
                if (searching) {
                    results = null;
                    sendWhat(0);
                }
                break;
        }
    }

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        // Read before any search, because doSearch passes it with every request.
        categoryId = getIntent().getStringExtra("cid");
        initData();
        initTitleBar();
        initSearchBox();
        initListView();
        
        // 注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
        		new IntentFilter("updatePluginStatus"));
        
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
    }
}
