/*
 * Hosts the main tabbed screen, with four fragments in a ViewPager paired with a PagerIndicator;
 * the page-change and tab listeners keep the two in step through setPagerSelection. A version
 * check goes out through AccountApi and comes back in handleResult, which shows a toast or the
 * update dialog depending on the returned code. Accepting the update leads to downloadUpdate,
 * which hands messageHandler to the downloader. checkUnread posts the unread flag to the same
 * handler, and two local broadcast receivers listen for the unread-count and close actions between
 * onCreate and onDestroy. onResume and onStop share the application's inactive flag and last pause
 * time to decide when the gesture unlock screen must appear.
 */
package com.taltevik.jdmbp.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.manager.AccountApi;
import com.taltevik.jdmbp.manager.MessageManager;
import com.taltevik.jdmbp.component.MessageDialog;
import com.taltevik.jdmbp.component.PagerIndicator;
import com.taltevik.jdmbp.domain.VersionUpdateObj;
import com.taltevik.jdmbp.plugin.MessageFragment;
import com.taltevik.jdmbp.plugin.PluginFragment;
import com.taltevik.jdmbp.plugin.SettingFragment;
import com.taltevik.jdmbp.plugin.WorkPlatformFragment;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.jdmbp.util.UpdateDownloader;
import com.taltevik.mobileplugin.R;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity{
	ViewPager viewPager;
	PagerIndicator pagerIndicator;
	List<Fragment> fragments;
	/**
	 * Guide images are picked by guideIndex, and showGuide treats a 0 entry as nothing to show.
	 */
	int[] guideImages=new int[]{R.drawable.guid1,R.drawable.guid2};
	/**
	 * This index into guideImages starts at the first guide, and showGuide reads it to pick the
	 * image.
	 */
	int guideIndex=0;	
	/**
	 * This checker is created on the first checkVersion call that finds a network, and later
	 * checks reuse it.
	 */
	private AccountApi updateChecker;
	/**
	 * handleResult sets this flag before calling showUpdateDialog, which uses it to choose the
	 * message and both button labels.
	 */
	boolean forceUpdate=false;
	
	/**
	 * This handler receives the what=1 unread message from checkUnread and is also passed to
	 * UpdateDownloader.
	 */
	private Handler messageHandler=new HomeHandler(this);
		
	private BroadcastReceiver unreadReceiver = new HomeUnreadMsgReceiver(this);
	private BroadcastReceiver closeReceiver = new HomeSelectedStateReceiver(this);
	
	/**
	 * A network type of 0 counts as no connection, so only a toast is shown and no request is
	 * made. Otherwise the answer arrives later in handleResult, which dismisses the loading dialog
	 * opened here.
	 */
	private void checkVersion(boolean showProgress){			
		int currentNetworkType=CommonUtils.getNetworkType();	
		if(0==currentNetworkType){
			CommonUtils.showToast(AppApplication.getContext(),"\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
		}else{
			if(null==updateChecker)
				updateChecker=new AccountApi(this);
			if(showProgress)
				LoadingDialog.showDialog(this, "\u65b0\u7248\u672c\u68c0\u6d4b\u4e2d....");
			updateChecker.checkVersion();
		}
	}
	
	/**
	 * The dialog text is the base message, a newline, then the version's update content. The
	 * forced case replaces the message and both button texts.
	 */
	private void showUpdateDialog(final VersionUpdateObj version){
		MessageDialog dialog =new MessageDialog(this);
		String message="\u6709\u65b0\u7684\u7248\u672c\uff0c\u662f\u5426\u66f4\u65b0\uff1f";
		int okText=R.string.txt_btn_ok,cancelText=R.string.txt_btn_cancel;
		if(forceUpdate){
			message="\u6709\u91cd\u8981\u66f4\u65b0\u7248\u672c\uff0c\u8bf7\u7acb\u5373\u66f4\u65b0\uff01";
			okText=R.string.txt_btn_ok_immediate;
			cancelText=R.string.txt_btn_cancel_exit;
		}
		dialog.setMessage(message+"\n"+version.getUpdateContent());
		dialog.setOkButtonText(okText);
		dialog.setCancelButtonText(cancelText);
		dialog.getOkButton().setOnClickListener(new VersionUpdateClickListener(this,version,dialog));
		dialog.getCancelButton().setOnClickListener(new HomeActionClickListener(this,dialog));
		// The dialog is skipped while the activity is finishing, because a window cannot be shown
		// on an activity that is going away.
		if(!this.isFinishing())
			dialog.show();
	}
	
	/**
	 * Adds a full-screen, FIT_XY ImageView over the FrameLayout that holds content_view. Nothing
	 * happens if that view is missing or its parent is not a FrameLayout. onStart calls this
	 * whenever "isguided" is false, so each start before that pref is set adds another overlay.
	 */
	private void showGuide(){
		View rootView=this.getWindow().getDecorView().findViewById(R.id.content_view);
		if(null!=rootView){
			ViewParent parent=rootView.getParent();
			if(parent instanceof FrameLayout){
				final FrameLayout rootLayout=(FrameLayout)parent;
				if(0!=guideImages[guideIndex]){
					final ImageView guideView =new ImageView(this);
					guideView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
							,FrameLayout.LayoutParams.MATCH_PARENT));
					guideView.setScaleType(ImageView.ScaleType.FIT_XY);
					guideView.setImageResource(guideImages[guideIndex]);
					guideView.setOnClickListener(new GuideClickListener(this,guideView,rootLayout));
					rootLayout.addView(guideView);
				}
			}
		}
	}
	
	// 查询未读消息数量
	void checkUnread() {
		// The value sent is a flag, not a count. For example, an unsubscribed user with 3 unread
		// messages gets 1, one with 0 unread gets 0, and any subscribed user gets 1.
		MessageManager messageRepository = new MessageManager();
		boolean hasSubscribed = messageRepository.hasSubscribed();
		int count = 0;
		if (!hasSubscribed) {
			if (messageRepository.totalUnreadCount() > 0) {
				count = 1;
			}
		} else {
			count = 1;
		}
		Message msg = Message.obtain();
		msg.arg1 = count;
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * Clears the last selected button before selecting the new one, so only one tab is highlighted
	 * at a time.
	 */
	void setPagerSelection(int index){		
		pagerIndicator.setNormalState(pagerIndicator.getLastButton());
		pagerIndicator.setSelectedState(index);
	}
	
	/**
	 * The loading dialog is dismissed for every result, even a null bundle. Code 7 carries a
	 * VersionUpdateObj under "vuo": version code 300 means up to date, 301 an optional update and
	 * 302 a forced one, and any other code is ignored. Code 99 shows the server's "showMsg" text.
	 */
	public void handleResult(int resultCode,Bundle bundle){
		LoadingDialog.dismissDialog();
		VersionUpdateObj versionUpdate=null;
		if(null!=bundle){
			if(7==resultCode){
				versionUpdate=(VersionUpdateObj)bundle.getParcelable("vuo");
				if(null!=versionUpdate){
					switch(versionUpdate.getVersionCode()){
						case 300:
							//newest
							forceUpdate=false;
							CommonUtils.showToast(this, R.string.txt_setting_version_newest);
							break;
						case 301:
							//has new
							forceUpdate=false;
							showUpdateDialog(versionUpdate);
							break;
						case 302:
							//has force new
							forceUpdate=true;
							showUpdateDialog(versionUpdate);
							break;
					}
				}
			}else if(99==resultCode){
				String showMsg=bundle.getString("showMsg");
				CommonUtils.showToast(this, showMsg);
			}
		}		
	}
	
	/**
	 * Any exception from building or starting the downloader is caught and shown as a toast
	 * instead of ending the activity.
	 */
	void downloadUpdate(VersionUpdateObj version){
		try{
			UpdateDownloader downloader=new UpdateDownloader(this,version,messageHandler);
			downloader.startUpdate();
		}catch(Exception e){
			CommonUtils.showToast(this, "\u4e0b\u8f7d\u5730\u5740\u9519\u8bef");
		}
	}
	
	public void setUnreadCount(String count){
		pagerIndicator.setUnreadMsgCount(count);
	}
	
	/**
	 * The order of the fragment list fixes the page positions 0 to 3. An offscreen limit of 4
	 * keeps all four pages alive. The indicator starts on tab 0 to match the pager's first page,
	 * and checkUnread runs only after pagerIndicator has been assigned.
	 */
	void initViews(){
		fragments =new ArrayList();
		fragments.add(new WorkPlatformFragment());
		fragments.add(new PluginFragment());
		fragments.add(new MessageFragment());
		fragments.add(new SettingFragment());
		viewPager=(ViewPager)findViewById(R.id.viewPager);
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(new HomePagerAdapter(this,getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
		
		pagerIndicator=(PagerIndicator)findViewById(R.id.pager_indicator);
		pagerIndicator.setOnItemChangedListener(new HomeTabSelectListener(this));
		pagerIndicator.setSelectedState(0);
		
		checkUnread();
	}
	
	public void onClick(View view){
		// This is set before the switch, so every click sets it, including clicks on ids that
		// match no case.
		AppApplication.splashShown=true;
		switch(view.getId()){
			case R.id.setting_security:
				Intent ssIntent =new Intent(this,SettingSecurityActivity.class);
				startActivity(ssIntent);
				break;
			case R.id.setting_user_manager:
				Intent accountIntent=new Intent(this,SettingUserManagerActivity.class);	
				startActivity(accountIntent);
				break;
			case R.id.setting_plugin:
				Intent pluginIntent=new Intent(this,MyPluginSettingActivity.class);
				startActivity(pluginIntent);
				break;
			case R.id.setting_msg:
				Intent msgIntent=new Intent(this,MessageSubscribeActivity.class);
				startActivity(msgIntent);
				break;
			case R.id.setting_feelback:
				Intent feelbackIntent=new Intent(this,SettingFeelbackeActivity.class);
				feelbackIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(feelbackIntent);
				break;
			case R.id.setting_newversion:
				checkVersion(true);
				break;
			case R.id.setting_about:
				Intent aboutIntent=new Intent(this,AboutUsActivity.class);
				aboutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(aboutIntent);
				break;
			case R.id.setting_logout_btn:
				// The logout action goes out through sendBroadcast, not LocalBroadcastManager, so
				// it reaches receivers registered with the context.
				Intent intent=new Intent("com.taltevik.jdmbp.action.LOGOUT");
				sendBroadcast(intent);
				this.finish();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ja setting
		MobJaAgent.SessionAccumulate(this, 1);
		MobJaAgent.setDebugMode(true);
		MobJaAgent.onError(this);
		
		// Registered with the application here and removed again in onDestroy.
		AppApplication.addActivity(this);
		setContentView(R.layout.activity_home);
		initViews();
		
		// Both receivers stay registered from here until onDestroy, so each registration must keep
		// its matching unregister.
		LocalBroadcastManager.getInstance(this).registerReceiver(unreadReceiver,
				new IntentFilter("update_unreadMsgCount"));
		
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
				new IntentFilter("closeActivity"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
		AppApplication.removeActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		MobJaAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Acts only for a logged-in user. The inactive flag is read before it is set to true, so the
	 * value left by onStop decides. With a gesture password set, the unlock screen opens only when
	 * that earlier value was false and a lock is required. Without one, the gesture setup screen
	 * opens on every resume.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		MobJaAgent.onResume(this);
		boolean mustUnlock=AppApplication.isLockRequired();
		boolean gestureValid=AppApplication.getInstance().getGestureLockManager().isGesturePasswordSet();
		boolean inactive=AppApplication.getInactive().get();
		boolean hasLogined=PrefUtils.getBoolean("islogined");
		if(hasLogined){
			AppApplication.setInactive(true);
			Intent intent;
			if(gestureValid){
				if(!inactive&&mustUnlock){
					intent=new Intent(this,UnlockGesturePasswordActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}else{
				intent=new Intent(this,GuideGesturePasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}		
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		boolean guided=PrefUtils.getBoolean("isguided");
		if(!guided)
			showGuide();
	}	
	
	@Override
	protected void onStop(){
		super.onStop();		
		// When the whole app has gone to the background with a user logged in, the inactive flag
		// is cleared and the pause time recorded. onResume and the lock check see these values on
		// the way back.
		boolean isBackground=!AppApplication.getInstance().isAppInForeground();
		
		if(isBackground&&PrefUtils.getBoolean("islogined")){
			AppApplication.setInactive(false);
			AppApplication.setLastPauseTime(System.currentTimeMillis());
		}
	}
}
