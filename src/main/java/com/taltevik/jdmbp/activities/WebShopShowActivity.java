/*
 * Shows the page at the URI this activity was started with in a WebView. The title bar's left
 * action goes to WebShopCloseListener and its right action to WebShopReloadListener. initViews
 * must run before the load because it finds the web view.
 */
package com.taltevik.jdmbp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.mobileplugin.R;

public class WebShopShowActivity extends BaseActivity {
	
	WebView webView;
	private TitleBar titleBar;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_shop_show);
		
		initViews();
        // The launching intent must carry a data URI, since toString is called on it directly.
        Uri uri = getIntent().getData();
        webView.loadUrl(uri.toString());
	}
	
	void initViews() {
		webView = (WebView) findViewById(R.id.web_shop_container);
	
		titleBar = (TitleBar) findViewById(R.id.shop_web_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setBackLeftLayoutClickListener(new WebShopCloseListener(this));
		titleBar.setTitleCenterTxt(R.string.txt_myshop);
		
		titleBar.setSetRightBtnVisible(View.VISIBLE);
		titleBar.setSetRightLayoutClickListener(new WebShopReloadListener(this));
	}

}
