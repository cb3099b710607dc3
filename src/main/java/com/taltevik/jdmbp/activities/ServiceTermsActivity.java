/*
 * Shows the service contract page bundled in the app assets in a WebView, under a title bar that
 * has a close button. The title comes from the "title" extra, and a missing extra leaves it null.
 * onCreate sets the layout before both init steps, because each one looks up its views.
 */
package com.taltevik.jdmbp.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.mobileplugin.R;

/**
 * 服务协议
 *
 */
public class ServiceTermsActivity extends BaseActivity{
	
	private WebView webView;
	private TitleBar titleBar;
	
    /**
     * 加载服务协议页面
     */
    private void loadTerms() {
		webView = (WebView)findViewById(R.id.webview_about_terms);
		webView.loadUrl("file:///android_asset/serviceContract.html");
    }
    
    /**
     * 初始化头部
     */
    public void initTitleBar() {
    	titleBar = (TitleBar)findViewById(R.id.serviceterms_titlebar);
    	titleBar.setTitleCenterTxt(getIntent().getStringExtra("title"));
    	titleBar.setSetRightBtnVisible(View.VISIBLE);
    	titleBar.setSetRightBtnIcon(R.drawable.tit_close);
    	titleBar.setSetRightLayoutClickListener(new ServiceTermsCloseListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceterms);
        initTitleBar();
        loadTerms();
    }

}
