/*
 * Builds the message subscription screen entirely in code. A vertical root layout gets a title bar
 * and then one inflated row per message type fetched for the logged-in user. Each row shows the
 * type's name and a switch set from its subscribed flag, and each switch reports changes to a
 * SwitchCheckListener that holds that row's entry. When the screen is destroyed, the manager's
 * updateSubscribeStatus(0) is called, but only if the "subscribe" preference reads "1".
 */
package com.taltevik.jdmbp.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.SwitchButton;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.manager.MessageManager;
import com.taltevik.jdmbp.plugin.MessageTypeAdapter;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import java.util.Iterator;
import java.util.List;

public class MessageSubscribeActivity extends BaseActivity
{
	MessageManager subscribeService;
	LinearLayout rootLayout;
	List messageTypes;
	MessageTypeAdapter typeAdapter = null;
	
	private TitleBar titleBar;
	
	/**
	 * 加载类型数据
	 */
	private void loadMessageTypes()
	{
		String userPin = PrefUtils.getString("logined_user");
		try {
			// Any exception from the lookup leaves messageTypes null, which onCreate handles the
			// same way as an empty list.
			messageTypes = subscribeService.getMessageTypes(userPin);
		} catch (Exception e) {
			messageTypes = null;
		}
	}
	
	@Override
	public void onTaskResult(int type, Bundle result)
	{
		
	}
	
	/**
	 * 初始化 标题条
	 */
	private void initTitleBar()
	{
		titleBar = new TitleBar(this);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt("消息订阅");
		titleBar.setBackLeftLayoutClickListener(new BackClickListener(this));
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(titleBar, params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The root layout must exist before initTitleBar runs, because that method adds the bar to
		// it; the manager must exist before loadMessageTypes uses it.
		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundResource(R.color.white);
		subscribeService = new MessageManager(this);
		initTitleBar();
		loadMessageTypes();
		// With no types, the screen shows only the title bar.
		if (messageTypes == null || messageTypes.size() < 1)
		{
			setContentView(rootLayout);
			return;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator it = messageTypes.iterator();
		while (it.hasNext())
		{
			MessageType entry = (MessageType) it.next();
			View item_view = inflater.inflate(R.layout.item_messagesubscribe, null);
			TextView textView = (TextView)item_view.findViewById(R.id.middle_msgtype_textview);
			textView.setText(entry.getName());
			SwitchButton switchButton = (SwitchButton)item_view.findViewById(R.id.right_switch);
			// Only a value of exactly 1 counts as subscribed; 0 or any other value leaves the
			// switch off.
			if (entry.getSubscribed() == 1)
			{
				switchButton.setChecked(true);
			}
			else
			{
				switchButton.setChecked(false);
			}
			// The listener is attached after the initial setChecked call, so that call runs before
			// any listener is registered on this switch.
			switchButton.setOnCheckedChangeListener(new SwitchCheckListener(this,entry));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.addView(item_view, params);
		}
		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy()
	{
		// TextUtils.equals accepts null, so a missing preference simply skips the status update.
		if (TextUtils.equals("1", PrefUtils.getString("subscribe")))
		{
			subscribeService.updateSubscribeStatus(0);
		}
		super.onDestroy();
	}
}
