/*
 * Lists the messages of one type. Cached rows come from the database first, then a remote fetch
 * goes through MessageManager. Results arrive in onTaskResult, and UI changes go through
 * MessageListHandler as what codes: 0 to redraw from messages, 1 to show pendingMessage, 2 to end
 * a pull. requesting is set when a fetch starts and cleared on any result.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.manager.MessageManager;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	PullToRefreshListView listView;
	MessageListAdapter adapter = null;
	List messages;
	MessageManager messageRepository;
	protected MessageType messageType;
	
	protected boolean subscribed = false;
	protected boolean requesting = false;

	protected String pendingMessage = "";

	protected Handler handler = new MessageListHandler(this);

	private TitleBar titleBar;
	
	// 1 为刷新加载最新消息，0 为从最后一条消息之后分页加载
	final void loadMessages(int page) {
		// Page 1 fetches the newest 10 messages with no cursor. Page 0 uses the createTime of the
		// last loaded message as the cursor for the next 10. Any other value does nothing.
		if (1 == page) {
			messageRepository.fetchMessages("", messageType.getTypeId(), null,10, page);
		} else if (page == 0) {
			if (null != messages && messages.size() >= 1) {
				String time = ((com.taltevik.jdmbp.domain.Messages) messages
						.get(messages.size() - 1)).getCreateTime();
				messageRepository.fetchMessages("", messageType.getTypeId(), time,
						10, page);
			} else {
				// Nothing to page after: the pull ends here.
				requesting = false;
				sendMessage(2);
			}
		}
	}
	
	private void initTitleBar(){
		titleBar=(TitleBar)findViewById(R.id.msglist_titlebar);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt(messageType.getName());
		titleBar.setBackLeftLayoutClickListener(new ListBackListener(this));
		titleBar.setSetRightBtnVisible(View.INVISIBLE);
	}

	final void sendMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessage(msg);
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.msg_listView);
		listView.setMode(Mode.BOTH);
		listView.setOnItemClickListener(new ItemClickListener(this));		
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * System messages are fetched from the createTime of the first cached row, or from the install
	 * date when nothing is cached. The first call with no stored install date records today as
	 * that date.
	 */
	final void loadLocalMessages() {
		String username = PrefUtils.getString("logined_user");
		List msgList = messageRepository.loadMessages(username, messageType.getTypeId());
		if (null != msgList && msgList.size() >= 1) {
			Messages message = (Messages) msgList.get(0);
			messageRepository.fetchSysMessages(message.getCreateTime());
		} else {
			String installDay = PrefUtils.getString("installdate");
			String today = CommonUtils.getCurrentTime();
			if (TextUtils.isEmpty(installDay)) {				
				PrefUtils.putString("installdate", today);
				installDay = today;
			}
			messageRepository.fetchSysMessages(installDay);
		}
	}
	
	/**
	 * On an exception messages becomes null, which is why callers check for null. The empty list
	 * created first is replaced by the load result.
	 */
	private void reloadFromDb(){
		if(null== messages)
			messages=new ArrayList();
		try{
			messages=messageRepository.loadMessages(PrefUtils.getString("logined_user"), messageType.getTypeId());
		}catch(Exception e){
			e.printStackTrace();
			messages=null;
		}
	}

	/**
	 * Every result clears requesting and dismisses the dialog. Code 0 reloads the rows the fetch
	 * stored; code 1 shows the bundle's "showMsg".
	 */
	@Override
	public void onTaskResult(int resultCode, Bundle bundle) {
		LoadingDialog.dismissDialog();
		requesting=false;		
		switch (resultCode) {
		case 0:			
			reloadFromDb();				
			sendMessage(0);
			break;
		case 1:
			pendingMessage = bundle.getString("showMsg");
			sendMessage(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.activity_messagelist);
		messageRepository=new MessageManager(this);
		messageType = intent.getParcelableExtra("msgType");
		// The type is read again from the repository so the subscription state and name come from
		// stored data rather than the extra.
		messageType = messageRepository.getMessageType(messageType.getTypeId());
		initTitleBar();
		initListView();
		reloadFromDb();		
		// Cached messages are drawn before any network request.
		if(null!= messages&& messages.size()>=1){		
			sendMessage(0);
		}			
		if (1 == messageType.getSubscribed()) {
			subscribed = true;
			if(!requesting){
				if(0==CommonUtils.getNetworkType()){
					CommonUtils.showToast(AppApplication.getContext(), "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
				}else{
					requesting=true;
					LoadingDialog.showDialog(this, "\u52a0\u8f7d\u4e2d\u2026\u2026");
					// One exact type name goes through loadLocalMessages; every other subscribed
					// type fetches page 1.
					if (TextUtils.equals(messageType.getName(), "\u7cfb\u7edf\u6d88\u606f"))
						loadLocalMessages();
					else
						loadMessages(1);
				}
			}
		} else {
			CommonUtils.showToast(AppApplication.getContext(), "\u672a\u8ba2\u9605\u6b64\u7c7b\u578b\u7684\u6d88\u606f\uff0c\u8bf7\u5f00\u542f\u8ba2\u9605\u540e\u91cd\u8bd5\uff01");
		}
	}
	@Override
	protected void onDestroy() {
		// This action is the one HomeActivity's unread receiver listens for, so the badge is
		// recomputed after leaving the list.
		Intent intent=new Intent("update_unreadMsgCount");
		LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on the detail screen show up when returning.
		reloadFromDb();
		sendMessage(0);
	}
}
