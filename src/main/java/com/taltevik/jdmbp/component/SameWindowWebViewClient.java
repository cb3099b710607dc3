package com.taltevik.jdmbp.component;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every navigation inside this WebView rather than handing it to another app.
 */
class SameWindowWebViewClient extends WebViewClient {
	final ProgressWebView webView;

	SameWindowWebViewClient(ProgressWebView paramProgressWebView) {
		this.webView = paramProgressWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		// Returning true after loadUrl means the WebView does not also load the URL itself.
		paramWebView.loadUrl(paramString);
		return true;
	}
}
