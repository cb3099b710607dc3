/*
 * Shows plugin types as groups in an expandable list, where each group holds the plugins of that
 * type whose status is 3. onCreate first sets up the presenters and image options, then the title
 * bar and the list. It then loads the types, builds the groups in the same order as pluginTypes,
 * and posts message 0 to PluginSettingHandler. refreshGroup reloads one group in place and posts 0
 * again. On destroy, if the "pluginSetting" preference is "1", plugin status is synced with 0 and
 * a local "updateMplugin" broadcast is sent.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.MyExpandableListView;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.manager.PluginTypePresenter;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPluginSettingActivity extends BaseActivity
{
	PluginTypePresenter pluginTypeService;
	PluginServicePresenter pluginFavService;
	MyExpandableListView expandableListView;
	PluginSettingAdapter settingAdapter = null;
	List pluginTypes;
	List groups;
	private TitleBar titleBar;
	DisplayImageOptions imageOptions;
	
	Handler handler = new PluginSettingHandler(this);
	
	/**
	 * 设置插件Icon
	 */
	void setPluginIcon(ImageView imageView,String pluginName)
	{
		// Matching is exact; a name that matches none of the five branches leaves the ImageView
		// unchanged.
		if (TextUtils.equals(pluginName, "店铺运营"))
		{
			imageView.setImageResource(R.drawable.plugin_shopoper);
		}
		else if (TextUtils.equals(pluginName, "数据分析"))
		{
			imageView.setImageResource(R.drawable.plugin_dataana);
		}
		else if (TextUtils.equals(pluginName, "店铺装修"))
		{
			imageView.setImageResource(R.drawable.plugin_shopdec);
		}
		else if (TextUtils.equals(pluginName, "客户关系管理"))
		{
			imageView.setImageResource(R.drawable.plugin_shopcrm);
		}
		else if (TextUtils.equals(pluginName, "店铺营销"))
		{
			imageView.setImageResource(R.drawable.plugin_shopcast);
		}
	}
	
	/**
	 * 初始化服务类
	 */
	private void initServices()
	{
		pluginFavService = new PluginServicePresenter(this);
		pluginTypeService = new PluginTypePresenter(this);
		//设置图片属性
		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.icon_user_plugin)
		.showImageForEmptyUri(R.drawable.icon_user_plugin)
		.showImageOnFail(R.drawable.icon_user_plugin)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}
	
	/**
	 * 发送Handler消息
	 */
	private void sendHandlerMessage(int what)
	{
		// Message.obtain takes a message from the shared pool; only what is set and no data is
		// attached.
		Message message = Message.obtain();
		message.what = what;
		handler.sendMessage(message);
	}
	
	/**
	 * 加载插件所有类型
	 */
	private void loadPluginTypes()
	{
		try {
			pluginTypes = pluginTypeService.getPluginTypes();
		} catch (Exception e) {
			pluginTypes = null;
		}
	}
	
	/**
	 * 加载插件类型分组数据
	 */
	private void loadGroups()
	{
		// Null or empty types leave groups null rather than an empty list.
		if (pluginTypes == null || pluginTypes.size() < 1)
		{
			groups = null;
			return;
		}
		groups = new ArrayList();
		// Group i always corresponds to pluginTypes entry i, because every type adds exactly one
		// list.
		for (int i = 0;i < pluginTypes.size();i++)
		{
			PluginType entry = (PluginType) pluginTypes.get(i);
			List<PluginFav> list = null;
			try {
				list = pluginFavService.getPluginsByStatus(entry.getId());
			} catch (Exception e) {}
			List<PluginFav> checkedList = new ArrayList<PluginFav>();
			if (list != null && list.size() > 0)
			{
				Iterator it = list.iterator();
				while (it.hasNext())
				{
					PluginFav pf = (PluginFav) it.next();
					// Only status 3 is kept; for example, plugins with statuses 1, 3 and 3 give a
					// group of two.
					if (pf.getStatus() == 3)
					{
						checkedList.add(pf);
					}
				}
			}
			groups.add(checkedList);
		}
	}
	
	private void initListView()
	{
		expandableListView = (MyExpandableListView)findViewById(R.id.pluginsetting_expandableList);
		expandableListView.setDivider(null);
		expandableListView.setGroupIndicator(null);
	}
	
	/**
	 * 初始化 标题条
	 */
	private void initTitleBar()
	{
		titleBar = (TitleBar)findViewById(R.id.pluginsetting_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt(getResources().getString(R.string.txt_setting_plugin));
		titleBar.setBackLeftLayoutClickListener(new PluginSettingBackListener(this));
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
	}
	
	@Override
	public void onTaskResult(int type, Bundle bundle)
	{
		
	}
	
	/**
	 * 刷新某一个分组的数据
	 */
	protected void refreshGroup(int index)
	{
		if (groups == null || groups.size() < 1)
		{
			return;
		}
		List<PluginFav> plugins = (List<PluginFav>) groups.get(index);
		// The type id is read from the group's first plugin, so an empty group cannot be refreshed
		// and returns here.
		if (plugins == null || plugins.size() < 1)
		{
			return;
		}
		int typeId = plugins.get(0).getTid();
		List<PluginFav> list = pluginFavService.getPluginsByStatus(typeId);
		List<PluginFav> checkedList = new ArrayList<PluginFav>();
		if (list != null && list.size() > 0)
		{
			Iterator it = list.iterator();
			while (it.hasNext())
			{
				PluginFav pf = (PluginFav) it.next();
				if (pf.getStatus() == 3)
				{
					checkedList.add(pf);
				}
			}
		}
		// When the reload returns nothing, the existing group stays as it was. Example: a group of
		// two with a null reload is unchanged, while a reload of four plugins with one at status 3
		// replaces the group with that one.
		if (list == null || list.size() < 1)
		{
			return;
		}
		// Removing and then inserting at the same index replaces the group in place, keeping every
		// other group at its position.
		groups.remove(index);
		groups.add(index, checkedList);
		sendHandlerMessage(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pluginsetting);
		
		initServices();
		initTitleBar();
		initListView();
		loadPluginTypes();
		loadGroups();
		sendHandlerMessage(0);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (TextUtils.equals("1", PrefUtils.getString("pluginSetting")))
		{
			pluginFavService.syncPluginStatus(0);
			Intent intent = new Intent("updateMplugin");
    		LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
}
