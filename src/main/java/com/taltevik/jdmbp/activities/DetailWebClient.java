package com.taltevik.jdmbp.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the message details page; network images stay blocked until the page has loaded.
 */
class DetailWebClient extends WebViewClient {
    final MessageDetailsActivity activity;

    DetailWebClient(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once any page finishes, images stay unblocked for every later load in this WebView, as
        // nothing here blocks them again.
        this.activity.webView.getSettings().setBlockNetworkImage(false);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
