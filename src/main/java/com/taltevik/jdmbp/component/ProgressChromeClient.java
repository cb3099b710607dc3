package com.taltevik.jdmbp.component;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final ProgressWebView webView;

	ProgressChromeClient(ProgressWebView paramProgressWebView) {
		this.webView = paramProgressWebView;
	}

	@Override
	public void onProgressChanged(WebView paramWebView, int paramInt) {
		// At 100 the bar is hidden (8 is View.GONE).
		if (paramInt == 100)
			webView.progressBar.setVisibility(8);
		else {
			// A bar hidden at the end of one load is shown again (0 is View.VISIBLE) when the next
			// load reports progress.
			if (webView.progressBar.getVisibility() == 8) {
				webView.progressBar.setVisibility(0);
			}
			webView.progressBar.setProgress(paramInt);
		}
		super.onProgressChanged(paramWebView, paramInt);
	}
}
