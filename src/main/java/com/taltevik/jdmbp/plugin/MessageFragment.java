/*
 * Message tab screen. It reads the message types and each type's latest message from
 * MessageManager, then posts a what-0 message to MessageHandler, which binds both lists to the
 * pull-to-refresh list. The adapter, handler and click listener all share messageTypes and
 * messages, and messages is kept index-aligned with messageTypes. handleAction takes an action
 * code: 0 reloads, refreshes and seeds the system-message welcome entry, and 1 also broadcasts an
 * unread-count update. A tap on a type sets refreshOnResume, so the list is reloaded once when the
 * user comes back.
 */
package com.taltevik.jdmbp.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.manager.MessageManager;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {
    View rootView;
    
    /**
     * Created in onCreateView with this fragment, so every loader method below needs onCreateView
     * to have run first.
     */
    MessageManager messageRepository;
    
    // 标题栏
    TitleBar titleBar;

    // 消息类型列表
    List     messageTypes;

    /**
     * Created by MessageHandler on the first refresh and reused after that.
     */
    MessageTypeAdapter messageAdapter = null;
    
    PullToRefreshListView listView;

    // 记录需要在回到消息页面时刷新一次。
    boolean refreshOnResume = false;
    
    private void initTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.msgtypelist_titlebar);
        titleBar.setBackLeftBtnVisible(View.INVISIBLE);
        titleBar.setTitleCenterTxt(R.string.txt_message_tab);
        // 消息设置按钮
        titleBar.setSetRightBtnVisible(View.VISIBLE);
        titleBar.setSetRightBtnIcon(R.drawable.service_setting);
        titleBar.setSetRightLayoutClickListener(new SubscribeClickListener(this));
    }
    
    /**
     * Reads the stored subscribe flag. If it is missing, it stores 0 and then asks the server for
     * the status. If it is 1, it reports subscribed locally and skips the server call. Any other
     * value, such as 0, also asks the server.
     */
    private void checkSubscription() {
        String subscribe = PrefUtils.getString("subscribe");
        if (TextUtils.isEmpty(subscribe)) {
            PrefUtils.putString("subscribe", "0");
        } else if (TextUtils.equals("1", subscribe)) {
            messageRepository.updateSubscribeStatus(1);
            return;
        }

        messageRepository.fetchSubscribeStatus();
    }
    
    /**
     * Latest message of each type, at the same index as its type in messageTypes. It is null after
     * a failed load.
     */
    List messages;
    /**
     * Reads the types of the logged-in user. Any exception leaves messageTypes null, which later
     * steps treat as nothing to show.
     */
    private void loadMessageTypes() {
        String loggedUser = PrefUtils.getString("logined_user");
        // 获取消息类型列表
        try {
            messageTypes = messageRepository.getMessageTypes(loggedUser);
        } catch (Exception e) {
            messageTypes = null;
        }
    }
    
    /**
     * Builds one last message per type, null where a type has none, so indexes stay in line with
     * messageTypes. Any exception discards the whole list.
     */
    private void loadMessages() {
        messages = new ArrayList();
        if (messageTypes!= null && messageTypes.size() > 0) {
            // 循环加载最后一条消息
            try {
                for (Object object: messageTypes) {
                    MessageType type = (MessageType) object;

                    Messages lastMsg = messageRepository.getMessage(type.getTypeId());
                    messages.add(lastMsg);
                }
            } catch (Exception e) {
                messages = null;
            }
        }
    }

    // 发送刷新页面消息。
    private void sendRefresh() {
        // Binding goes through the handler rather than happening directly. It runs after both
        // lists have been rebuilt.
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
    }

    /**
     * Types must load before messages, because loadMessages walks messageTypes.
     */
    private void reloadData() {
        loadMessageTypes();
        loadMessages();
    }

    private void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.msg_listView);
        listView.setOnItemClickListener(new MessageTypeItemClickListener(this));
    }
    
    // 插入系统消息。
    private void insertSystemMessage() {
        // A failed load leaves messageTypes null: there is no type to insert into.
        if (messageTypes == null) {
            return;
        }
        String loggedUser = PrefUtils.getString("logined_user");
        // Only the type named as system messages is handled. For that type, the logged-in user's
        // stored messages decide between seeding a welcome entry and counting newer messages.
        for (Object object: messageTypes) {
            MessageType type = (MessageType) object;
            if (TextUtils.equals(type.getName(), "系统消息")) {
                List list = messageRepository.loadMessages(loggedUser, type.getTypeId());

                // With no stored system message, a welcome message is written that is already read
                // and has id 0. The server is then asked for the message count since the install
                // date.
                if ((list == null) || (list.size() < 1)) {
                    // 读取安装日期, 获取系统消息的数量.
                    String installDate = PrefUtils.getString("installdate");
                    String currentTime = CommonUtils.getCurrentTime();
                    
                    List newMessages = new ArrayList();
                    Messages welcomeMsg = new Messages();
                    welcomeMsg.setMsgId(0);
                    welcomeMsg.setRead(1);
                    welcomeMsg.setCreateTime(currentTime);
                    welcomeMsg.setMsgTitle("欢迎使用示例商家工作台！");
                    MessageType messageType = messageRepository.getMessageTypeByName("系统消息");
                    welcomeMsg.setMessageType(messageType.getTypeId());
                    // The body is an HTML page whose script fetches content and puts it into the
                    // placeholder div. If the response cannot be read, it shows a network-error
                    // text instead.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("<html>")
                    .append("<head>")
                    .append("<script type=\"text/javascript\" src=\"https://content.example/resource/js/cms.js\"></script>")
                    .append("</head>")
                    .append("<body>")
                    .append("<div stype=\"width:100%;height:100%\" id=\"serviceContract\">")
                    .append("加载中...")
                    .append("</div>")
                    .append("</boyd>")
                    .append("<script>")
                    .append("var json = {\"key\" : \"CMS-15-087841800c79a057000001\", \"callback\" : \"callBack_\"};")
                    .append("cmsJS.getContent(json);")
                    .append("function callBack_(data){")
                    .append("var _content = \"\";")
                    .append("try{")
                    .append("_content = data.response[0].content;")
                    .append("}catch(e){")
                    .append("_content = \"对不起，网络异常，请稍候重试\";")
                    .append("}")
                    .append("document.getElementById(\"serviceContract\").innerHTML = _content;")
                    .append("}")
                    .append("</script>")
                    .append("</html>");

                    welcomeMsg.setMsgBody(buffer.toString());
                    
                    welcomeMsg.setUserName(loggedUser);
                    
                    newMessages.add(welcomeMsg);
                    messageRepository.replaceMessages(newMessages);
                    
                    // The install date is stored only when none exists yet. The current time then
                    // becomes the start point for this and later counts.
                    if (TextUtils.isEmpty(installDate)) {
                        PrefUtils.putString("installdate", currentTime);
                        installDate = currentTime;
                    }
                    
                    // 获取消息数量
                    messageRepository.fetchSysMsgCount(installDate);
                } else {
                    // 获取消息数量
                    Messages lastMsg = (Messages) list.get(0);
                    // When messages are stored, the count starts from the create time of the first
                    // entry in the loaded list.
                    messageRepository.fetchSysMsgCount(lastMsg.getCreateTime());
                }
            }
        }
    }
    
    @Override
    public void handleAction(int actionType, Bundle result) {
        // Action 0 reloads and refreshes before seeding, so a welcome entry written there does not
        // appear in this refresh. Action 1 broadcasts the unread-count update first and then
        // reloads. Other codes do nothing. Unlike the base class, neither case dismisses the
        // loading dialog.
        switch (actionType) {
        case 0:
            reloadData();
            sendRefresh();
            insertSystemMessage();
            break;

        case 1:
            // 通知更新未读消息数, 并刷新消息类别列表
            Intent intent = new Intent("update_unreadMsgCount");
            LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(intent);

            reloadData();
            sendRefresh();
            
            break;
        }
    }

    /**
     * The manager must exist before reloadData runs. The refresh is posted only when at least one
     * type loaded. With no network, a toast is shown instead of the subscription check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);

        messageRepository = new MessageManager(this);
        
        initTitleBar();
        initListView();
        reloadData();

        if (messageTypes != null && messageTypes.size() > 0) {
            sendRefresh();
        }

        // Network type 0 is treated as no connection, matching the toast text.
        if (CommonUtils.getNetworkType() == 0) {
            CommonUtils.showToast(AppApplication.getContext(), "网络连接不可用，请稍后重试！");
        } else {
            checkSubscription();
        }
        
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only after a type tap has set the flag. Clearing the flag first makes the reload
        // happen once per return.
        if (refreshOnResume) {
            refreshOnResume = false;
            reloadData();
            sendRefresh();
        }
    }
    
    /**
     * Created when the fragment is constructed, so sendRefresh can use it. It holds the fragment
     * so it can update the adapter and list.
     */
    Handler handler = new MessageHandler(this);
}
