/*
 * WebView client for PluginActivity that shows a loading dialog while a page loads. It dismisses
 * the dialog when the page finishes or an error is reported.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltevik.jdmbp.util.LoadingDialog;

class PluginWebViewClient extends WebViewClient {
    final PluginActivity activity;

    PluginWebViewClient(PluginActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        LoadingDialog.dismissDialog();
        super.onPageFinished(view, url);
        // Network images are turned back on after each page finishes, undoing any blocking set on
        // the activity's web view settings.
        this.activity.webView.getSettings().setBlockNetworkImage(false);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LoadingDialog.showDialog(this.activity, "加载中……");
        super.onPageStarted(view, url, favicon);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LoadingDialog.dismissDialog();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Loads every link in this same view and returns true, so the system does not hand the URL to
     * another app.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
