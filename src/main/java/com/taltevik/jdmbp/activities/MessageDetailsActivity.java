/*
 * Shows one message passed as the "msg" parcelable: the title and time go into text views and the
 * HTML body into a WebView, loaded with a null base URL. Marking it read runs on a new background
 * thread through MessageReadUpdater. bindMessage must run before the WebView settings are applied
 * because it is what assigns webView.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.manager.MessageManager;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.mobileplugin.R;

public class MessageDetailsActivity extends BaseActivity {
	Messages message;
	WebView webView;
	MessageManager messageRepository;
	private TitleBar titleBar;
	
	private void bindMessage(){
		TextView textTitle=(TextView)findViewById(R.id.msgtitle_textview);
		textTitle.setText(message.getMsgTitle());
		TextView textTime=(TextView)findViewById(R.id.msgdate_textview);
		textTime.setText(message.getCreateTime());
		webView=(WebView)findViewById(R.id.msgdetail_webview);
	}
	
	/**
	 * Runs on a new thread so the read update stays off the UI thread.
	 */
	private void loadDetail(){
		new Thread(new MessageReadUpdater(this)).start();
	}
	
	private void initTitleBar(){
		titleBar=(TitleBar)findViewById(R.id.msg_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt("\u6d88\u606f\u8be6\u60c5");
		titleBar.setBackLeftLayoutClickListener(new FinishClickListener(this));
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
	}
	
	@Override
	public void onTaskResult(int resultCode, Bundle bundle) {		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		message=(Messages)intent.getParcelableExtra("msg");
		setContentView(R.layout.activity_messagedetails);
		initTitleBar();
		bindMessage();
		loadDetail();
		// webView is non-null here only because bindMessage ran just before.
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new DetailWebClient(this));
		// Network images are blocked, so remote images in the body are not fetched.
		webView.getSettings().setBlockNetworkImage(true);
		webView.loadDataWithBaseURL(null, message.getMsgBody(), "text/html", "utf-8", null);
	}
}
