/*
 * Shows a plugin's header (logo, name and rating) above a pull-to-refresh list of user comments.
 * onCreate reads the plugin from the "plugin" extra and builds the views. If the network type is
 * not 0, it shows a loading dialog and asks the presenter for page currentPage + 1 with 20 items.
 * Results arrive through onTaskResult, which updates currentPage, appends comments and posts to
 * AppraiseHandler: 0 when there is new data, or 99 after putting text in message.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.manager.PluginServicePresenter;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.mobileplugin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PluginAppraiseActivity extends BaseActivity
{
	PluginFav plugin;
	PluginServicePresenter pluginFavService;
	PullToRefreshListView listView;
	AppraiseCommentAdapter commentAdapter = null;
	DisplayImageOptions imageOptions;
	protected List comments;
	private TitleBar titleBar;
	protected boolean loading = false;//是否处于加载数据中状态
	/**
	 * Starts at 0, so the first request made in onCreate asks for page 1.
	 */
	protected int currentPage = 0;
	protected String message = "";
	
	protected Handler handler = new AppraiseHandler(this);
	
	final void sendHandlerMessage(int what)
	{
		Message message = Message.obtain();
		message.what = what;
		handler.sendMessage(message);
	}
	
	/**
	 * 初始化头信息
	 */
	private void initHeader()
	{
		// The presenter is created here, so initHeader must run before anything that loads
		// comments.
		pluginFavService = new PluginServicePresenter(this);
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
		
		ImageView imageView = (ImageView)findViewById(R.id.title_image_imageview);
		imageLoader.displayImage(plugin.getLogo(), 
				imageView, 
				imageOptions);
	}
	
	private void initRating()
	{
		TextView nameTextView = (TextView)findViewById(R.id.title_name_textview);
		nameTextView.setText(plugin.getAppName());
		RatingBar ratingBar = (RatingBar)findViewById(R.id.title_ratingbar);
		try {
			// If the evaluation value cannot be converted, the exception is swallowed and the bar
			// keeps the rating it already had.
			int rating = Integer.valueOf(plugin.getEvaluationCount());
			ratingBar.setRating(rating);
		} catch (Exception e) {}
	}
	
	private void initListView()
	{
		listView = (PullToRefreshListView)findViewById(R.id.plugin_appraise_listview);
		// 设置刷新模式
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new AppraiseRefreshListener(this));
	}
	
	/**
	 * 初始化 标题条
	 */
	private void initTitleBar()
	{
		titleBar = (TitleBar)findViewById(R.id.plugin_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt("用户评价");
		titleBar.setBackLeftLayoutClickListener(new AppraiseCloseListener(this));
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
	}
	
	@Override
	public void onTaskResult(int type, Bundle data)
	{
		// The flag is cleared before the switch, so every result type, including unknown ones,
		// ends the loading state.
		loading = false;
		switch (type)
		{
			case 0 :
			{
				ArrayList commentArray = data.getParcelableArrayList("commentList");
				// The page number is taken from the result even when that result holds no
				// comments.
				currentPage = data.getInt("currentPage");//更新当前页码
				if (commentArray == null || commentArray.size() < 1)
				{
					this.message = "当前已经是最后一页!";
					sendHandlerMessage(99);
					break;
				}
				// The comment list travels as the first element of the parcelable list, and only
				// element 0 is read.
				List commentList = (List) commentArray.get(0);
				if (commentList == null || commentList.size() < 1)
				{
					this.message = "当前已经是最后一页!";
					sendHandlerMessage(99);
					break;
				}
				// New comments are appended to a non-empty list; otherwise the returned list is
				// adopted as is. For example, 20 existing plus 20 returned gives 40.
				if (comments != null && comments.size() > 0)
				{
					comments.addAll(commentList);
				}
				else
				{
					comments = commentList;
				}
				sendHandlerMessage(0);
				break;
			}
			case 99 :
				this.message = data.getString("showMsg");
				sendHandlerMessage(99);
				break;
			default :
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		plugin = (PluginFav) getIntent().getParcelableExtra("plugin");
		setContentView(R.layout.activity_pluginappraise);
		
		initHeader();
		initRating();
		initTitleBar();
		initListView();
		// Network type 0 is treated as no connection: a toast is shown and no request is sent.
		if (CommonUtils.getNetworkType() == 0)
		{
			CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
		}
		else
		{
			LoadingDialog.showDialog(this, "加载中……");
			pluginFavService.loadComments(plugin.getPid(), currentPage + 1,
					20);
		}
	}
}
