/*
 * Loads every clicked URL in the same WebView and returns true, so the system does not open it
 * elsewhere.
 */
package com.taltevik.jdmbp.component;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SameWindowWebViewClient extends WebViewClient {
	final ProgressWebView webView;

	SameWindowWebViewClient(ProgressWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
