/*
 * Displays a plugin's web page. onCreate reads the URL from the "plugin_url" extra, configures the
 * WebView and loads the page. Pressing back finishes the activity instead of going back through
 * the WebView's history.
 */
package com.taltevik.jdmbp.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.mobileplugin.R;

public class PluginActivity extends BaseActivity
{
	WebView webView;
	
	/**
	 * 初始化webview
	 */
	void initWebView()
	{
		webView = (WebView) findViewById(R.id.plugin_webview);
		webView.setWebViewClient(new PluginWebViewClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);//增加缩放组件
		settings.setSupportZoom(true); //设置可对Webview进行缩放
		settings.setAllowFileAccess(true);//设置支持文件访问
		settings.setAppCacheEnabled(true);//设置可使用应用缓存
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// MEDIUM is the fallback for densities not listed, so 320 dpi stays MEDIUM. 120 dpi gives
		// CLOSE and 240 dpi gives FAR.
		ZoomDensity density = ZoomDensity.MEDIUM;
		switch (metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW : // 120
				density = ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_DEFAULT : // 160
				density = ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH : // 240
				density = ZoomDensity.FAR;
				break;
		}
		settings.setDefaultZoom(density);
	}
	
	@Override
	public void onBackPressed()
	{
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin);
		
		String url = getIntent().getStringExtra("plugin_url");
		initWebView();
		// Network images are blocked after the shared setup, so the page loads without fetching
		// remote images.
		webView.getSettings().setBlockNetworkImage(true);
		webView.loadUrl(url);
	}
}
