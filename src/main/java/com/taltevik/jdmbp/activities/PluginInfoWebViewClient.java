/*
 * Shows a loading dialog while a page loads in the info web screen, keeps every link inside the
 * same WebView, and dismisses the dialog when the page finishes or fails.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevik.jdmbp.util.LoadingDialog;

class PluginInfoWebViewClient extends WebViewClient {

	final PluginInfoWebActivity activity;

	PluginInfoWebViewClient(PluginInfoWebActivity activity) {
		this.activity = activity;
	}
	
	//页面开始载入事件
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The dialog is shown on every page start, including followed links.
		LoadingDialog.showDialog(this.activity, "加载中……");
		super.onPageStarted(view, url, favicon);
	}
	
	//页面加载完成事件
	@Override
	public void onPageFinished(WebView view, String url) {
		LoadingDialog.dismissDialog();
		super.onPageFinished(view, url);
		// Network images are unblocked once a page finishes, so any earlier image block is lifted
		// after the first load.
		this.activity.webView.getSettings().setBlockNetworkImage(false);    
	}
	
	//页面打开，全部拦截
	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		webview.loadUrl(url);
		return true;
	}
	
	//拦截收到错误
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Dismissing here stops the dialog from staying up when a page fails and never finishes.
		LoadingDialog.dismissDialog();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
