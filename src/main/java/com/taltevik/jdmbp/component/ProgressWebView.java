package com.taltevik.jdmbp.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 带进度条的WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebView extends WebView{
	ProgressBar progressBar ;
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//进度条
		progressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);// 新建一个ProgressBar         
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));//指定宽窄
	    addView(progressBar);// 添加ProgressBar到WebView上面
		//装载进度条的事件
		ProgressChromeClient chrome=new ProgressChromeClient(this);
		setWebChromeClient(chrome);
		initWebSettings();
		
		
	}
	
	//webview的属性设置
	void initWebSettings(){
		WebSettings mSettings = this.getSettings();
        mSettings.setJavaScriptEnabled(true);// 支持js
        mSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
        mSettings.setSupportZoom(true); // 可以缩放
		//拦截跳转，保证点击页面的跳转都在同一个webview上面
		SameWindowWebViewClient client=new  SameWindowWebViewClient(this);
		setWebViewClient(client);
		  
	}

}
