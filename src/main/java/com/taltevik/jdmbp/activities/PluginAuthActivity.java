/*
 * Asks the user to confirm authorizing the plugin passed in the "plugin" extra. Clicking the
 * protocol link opens the terms screen, and any other click shows a loading dialog and requests
 * authorization by plugin id. The result comes back through onTaskResult: type 9 opens
 * PluginActivity at the returned URL with the auth code and finishes this screen, while type 99
 * shows a message toast.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;

public class PluginAuthActivity extends BaseActivity
{
	private TitleBar titleBar;
	private TextView titleText;
	
	private PluginFav plugin = null;
	
	private ShopPresenter authService;
	
	private String message = "";
	
	@Override
	public void onTaskResult(int taskType, Bundle result)
	{
		// The dialog is dismissed first, so it closes on every result, including a null bundle.
		LoadingDialog.dismissDialog();
		super.onTaskResult(taskType, result);
		if (result != null)
		{
			if (taskType == 9)
			{
				Intent intent = new Intent(this, PluginActivity.class);
				String returnURL = result.getString("returnUrl");
				String authCode = result.getString("authcode");
				// Both values are required; if either is missing, a toast is shown and the user
				// stays on this screen.
				if (TextUtils.isEmpty(returnURL) || TextUtils.isEmpty(authCode))
				{
					CommonUtils.showToast(this, "返回数据出现异常，授权失败！");
					return;
				}
				// A returnUrl R and an authcode C give the URL R?code=C.
				intent.putExtra("plugin_url", returnURL + "?code=" + authCode);
				startActivity(intent);
				this.finish();
			}
			else if (taskType == 99)
			{
				this.message = result.getString("showMsg");
				if (!TextUtils.isEmpty(this.message))
					CommonUtils.showToast(this, this.message);
			}
		}
	}
	
	void initViews()
	{
		titleBar = (TitleBar) findViewById(R.id.titlebar_plugin_auth);
		titleBar.setTitleCenterTxt("授权");
		titleBar.setSetRightBtnVisible(View.VISIBLE);
		titleBar.setSetRightBtnIcon(R.drawable.tit_close);
		titleBar.setSetRightLayoutClickListener(new AuthCloseListener(this));
		
		titleText = (TextView) findViewById(R.id.txt_auth_title);
		titleText.setText("您将授权\"" + plugin.getAppName() + "\"");
	}
	
	/**
	 * The protocol link opens the terms screen; every other view routed here starts authorization.
	 */
	public void onClick(View v)
	{
		if (v.getId() == R.id.link_protocol)
		{
			Intent intent = new Intent(this, ServiceTermsActivity.class);
			intent.putExtra("title", "Oauth2认证-示例网店");
			startActivity(intent);
		}
		else
		{
			LoadingDialog.showDialog(this, "加载中……");//显示等待框
			// The presenter is created on the first authorization click and reused on later
			// clicks.
			if (authService == null)
			{
				authService = new ShopPresenter(this);
			}
			authService.requestAuthorize(plugin.getPid());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		plugin = (PluginFav) this.getIntent().getParcelableExtra("plugin");
		setContentView(R.layout.activity_plugin_auth);
		
		initViews();
	}
}
