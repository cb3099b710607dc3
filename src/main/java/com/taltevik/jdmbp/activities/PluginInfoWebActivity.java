/*
 * Displays either a URL or an HTML string in a WebView under a title bar, with the "title" extra
 * choosing the mode. The titles "订单支付" and "订购成功" load the "link_url" extra; any other title
 * renders the "content" extra as HTML. On "订购成功" it reloads the plugin's details and broadcasts
 * "updateMplugin"; when a "订单支付" page closes, it reloads the details again.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.mobileplugin.R;

/**服务和插件的查看html页面*/
public class PluginInfoWebActivity extends BaseActivity {
	
	WebView webView;
	protected String title = "";
	protected String content = "";
	protected String pluginId = "";
	
	private TitleBar titleBar;
	
	/** 初始化TitleBar */
	private void setupTitleBar(){
		titleBar = (TitleBar) findViewById(R.id.plugin_info_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt(title);
		titleBar.setBackLeftLayoutClickListener(new PluginWebCloseListener(this));
		titleBar.setSetRightBtnVisible(View.GONE);
		// TextUtils.equals accepts a null title; this runs from onCreate, so the reload and
		// broadcast happen once each time the screen opens.
		if(TextUtils.equals("订购成功", title)){
			PluginServicePresenter favManager = new PluginServicePresenter(this);
			favManager.loadPluginDetail(pluginId, true);	
			
			//通知刷新我的插件列表
			Intent intent=new Intent("updateMplugin");
			LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title must be read before setupTitleBar, which uses it to choose its behaviour.
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		pluginId = getIntent().getStringExtra("pid");
		String url = getIntent().getStringExtra("link_url");
		setContentView(R.layout.activity_plugin_info_web);
		setupTitleBar();
		webView = (WebView) findViewById(R.id.plugin_info_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new PluginInfoWebViewClient(this));
		// Network images are blocked on every page.
		webView.getSettings().setBlockNetworkImage(true);
		// The payment page keeps its own layout; other content is reflowed into a single column.
		if(!TextUtils.equals("订单支付", title))
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if(TextUtils.equals("订单支付", title) || TextUtils.equals("订购成功", title))
			webView.loadUrl(url);
		else
			webView.loadDataWithBaseURL(null, content ,"text/html", "utf-8", null);
	}
	
	@Override
	protected void onDestroy() {
		// pluginId comes from the "pid" extra, which PluginDetailsActivity sets when it opens the
		// payment page.
		if(TextUtils.equals("订单支付", title)){
			PluginServicePresenter favManager = new PluginServicePresenter(this);
			favManager.loadPluginDetail(pluginId, true);	
		}
		super.onDestroy();
	}
}
