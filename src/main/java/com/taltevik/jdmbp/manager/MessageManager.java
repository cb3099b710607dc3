package com.taltevik.jdmbp.manager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.ja.analytics.MobJaAgent;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.db.MessageDao;
import com.taltevik.jdmbp.db.MessageTypeDao;
import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.plugin.BaseFragment;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.PrefUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息和消息类型数据的读取
 */
public class MessageManager extends ResultHandler {

    int msgType;// 消息类型
    String loginUser;// 当前登录用户
    MessageTypeDao typeDao;// 消息类型数据库访问对象
    MessageDao messageDao;//消息数据库访问对象

    public MessageManager() {
        init();
    }

    public MessageManager(BaseActivity activity) {
        super(activity);
        init();
    }

    public MessageManager(BaseFragment fragment) {
        super(fragment);
        init();
    }

    /**
     * @param jsonStr  数据源
     * @param isSysMessage 是否是系统消息
     * @return 解析服务器返回的Json字符串,解析出的消息实体列表
     */
    private List<Messages> parseMessages(String jsonStr, boolean isSysMessage) {
        JSONArray jArray = extractJsonArray(jsonStr, "msgList");
        if (jArray == null || jArray.length() < 1)
            return null;
        JSONObject jObject;
        Messages message;
        List<Messages> messageList = new ArrayList<>();
        int length = jArray.length();
        for (int i = 0; i < length; i++) {
            try {
                jObject = jArray.getJSONObject(i);
                message = new Messages();
                message.setCreateTime(jObject.getString("datetime"));
                message.setMsgTitle(jObject.getString("title"));
                message.setMsgId(jObject.getInt("msgid"));
                // System messages carry no type or read state of their own. They take the id of
                // the local type named "系统消息" and read value 1, so that type must already exist
                // for the current user.
                if (isSysMessage) {
                    message.setMessageType(typeDao.findTypeByName("系统消息", this.loginUser).getTypeId());
                    message.setRead(1);
                } else {
                    message.setRead(jObject.getInt("isread"));
                    message.setMessageType(jObject.getInt("type"));
                }
                String body = jObject.getString("body");
                // The placeholder is removed before the body is stored, so stored bodies never
                // contain it.
                if (body.contains("$replacecss")) {
                    body = body.replace("$replacecss", "");
                }
                message.setMsgBody(body);
                message.setUserName(this.loginUser);
                messageList.add(message);
            } catch (JSONException e) {
                // Error reports use the activity when one was given, or else the fragment's
                // activity. One of the two must be set.
                if (this.activity != null) {
                    MobJaAgent.reportError(this.activity, e);
                } else {
                    MobJaAgent.reportError(this.fragment.getActivity(), e);
                }
                return messageList;
            }
        }
        return messageList;
    }

    /**
     * Gives one null result for every failure: unparsable text, a code other than "200", a missing
     * key or an empty array. Callers need to check only for null.
     */
    private JSONArray extractJsonArray(String jsonStr, String datalistkey) {
        JSONArray jArray = null;
        JSONObject jObject;
        try {
            jObject = new JSONObject(jsonStr);
            String code = jObject.getString("code");
            if (!TextUtils.equals(code, "200"))
                return null;

            jArray = jObject.getJSONArray(datalistkey);

        } catch (JSONException e) {
            if (this.activity != null) {
                MobJaAgent.reportError(this.activity, e);
            } else {
                MobJaAgent.reportError(this.fragment.getActivity(), e);
            }
        }
        if (jArray == null || jArray.length() < 1)
            return null;
        return jArray;
    }

    /**
     * 如果从服务器中获取的消息超过10条，删除本地消息，否则，只删除本地消息中的前n条，n为当前消息数加上本地消息数超过10的部分
     *
     * @param messages 最新消息数据
     */
    private void syncMessages(List<Messages> messages) {
        if (messages == null || messages.size() < 1)
            return;
        int size = messages.size();
        if (size < 10) {
            // 如果当前消息数加上本地消息数少于10，则不用删除本地消息
            List<Messages> cachedMsgs = loadMessages(this.loginUser, messages.get(0).getMessageType());
            if (cachedMsgs != null && cachedMsgs.size() >= 1) {
                int len = cachedMsgs.size();
                List<Messages> delMsgs = new ArrayList<Messages>();
                // Walks the cache from the end and collects every index i with i + size >= 10. For
                // example, with 4 new and 8 cached, indices 7 and 6 are taken and the loop stops
                // at 5 (5 + 4 = 9), so cached entries 0 to 5 stay.
                for (int i = len - 1; i >= 0; i--) {
                    if (i + size < 10)
                        break;
                    delMsgs.add(cachedMsgs.get(i));
                }
                try {
                    if (delMsgs != null && delMsgs.size() > 0) {
                        deleteAndCountUnread(delMsgs);
                    }
                } catch (Exception e) {
                    if (this.activity != null) {
                        MobJaAgent.reportError(this.activity, e);
                    } else {
                        MobJaAgent.reportError(this.fragment.getActivity(), e);
                    }
                }
            } else {
                // With nothing cached there is nothing to trim. The method returns here so the
                // batch is not saved a second time by the call at the end.
                replaceMessages(messages);
                return;
            }
        } else {
            try {
                // 当前消息数超过或等于10，则不必查找本地消息进行比较
                messageDao.deleteMessagesByType(this.loginUser, messages.get(0).getMessageType());
                typeDao.setUnread(messages.get(0).getMessageType(), 0, messages.get(0).getUserName());
            } catch (Exception e) {
                if (this.activity != null) {
                    MobJaAgent.reportError(this.activity, e);
                } else {
                    MobJaAgent.reportError(this.fragment.getActivity(), e);
                }
            }
        }
        try {
            replaceMessages(messages);
        } catch (Exception e) {
            if (this.activity != null) {
                MobJaAgent.reportError(this.activity, e);
            } else {
                MobJaAgent.reportError(this.fragment.getActivity(), e);
            }
        }
    }

    private List<MessageType> parseSubscribeTypes(String jsonStr) {
        List<MessageType> subscribeTypes = null;
        JSONArray jArray = extractJsonArray(jsonStr, "subscribeList");
        if (jArray == null || jArray.length() < 1)
            return subscribeTypes;
        subscribeTypes = new ArrayList<MessageType>();
        JSONObject jObject;
        MessageType messtype;
        int length = jArray.length();
        for (int i = 0; i < length; i++) {
            try {
                jObject = jArray.getJSONObject(i);
                messtype = new MessageType();
                messtype.setSubscribed(jObject.getInt("isSubscribe"));
                messtype.setName(jObject.getString("name"));
                messtype.setTypeId(jObject.getInt("msgType"));
                messtype.setUnreadCount(0);
                messtype.setUserName(this.loginUser);
                messtype.setServerHasNewMsg(0);
                subscribeTypes.add(messtype);
            } catch (JSONException e) {
                if (this.activity != null) {
                    MobJaAgent.reportError(this.activity, e);
                } else {
                    MobJaAgent.reportError(this.fragment.getActivity(), e);
                }
                return subscribeTypes;
            }
        }
        return subscribeTypes;
    }

    /**
     * The user is read once at construction, so a later login change is not seen by this instance.
     */
    private void init() {
        typeDao = new MessageTypeDao();
        messageDao = new MessageDao();
        this.loginUser = PrefUtils.getString("logined_user");
    }

    /**
     * 删除给定的消息列表，并重新计算消息未读数量
     *
     * @param delMsgs
     */
    private void deleteAndCountUnread(List<Messages> delMsgs) {
        if (delMsgs == null || delMsgs.size() < 0)
            return;
        // Type and user come from the first message, so all messages passed in must share them. An
        // empty list would fail on get(0).
        MessageType type = typeDao.findType(delMsgs.get(0).getMessageType(), delMsgs.get(0).getUserName());
        int deletedUnread = 0;
        for (Messages message : delMsgs) {
            messageDao.deleteMessage(message);
            if (message.getRead() == 1) {// 删除未读消息时，未读数量减少1
                // Only messages whose read value is 1 lower the count. Other values leave it
                // unchanged.
                int unreadCount = type.getUnreadCount() - deletedUnread;
                if (unreadCount < 1) {
                    unreadCount = 0;
                } else {
                    unreadCount = unreadCount - 1;
                }
                deletedUnread++;
                typeDao.setUnread(delMsgs.get(0).getMessageType(), unreadCount, type.getUserName());
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    final Map<Integer, Integer> parseMessageCount(String jsonStr) {
        Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();
        JSONObject jObject;
        int sysMsgCount = 0;
        try {
            jObject = new JSONObject(jsonStr);
            sysMsgCount = jObject.getInt("msgCount");
        } catch (JSONException e) {
            if (this.activity != null) {
                MobJaAgent.reportError(this.activity, e);
            } else {
                MobJaAgent.reportError(this.fragment.getActivity(), e);
            }
        }
        MessageType type = typeDao.findTypeByName("系统消息", this.loginUser);
        countMap.put(type.getTypeId(), sysMsgCount);
        if (countMap == null || countMap.size() < 1) {
            return null;
        }
        return countMap;
    }

    /**
     * Sum of three values from 0 to 99, so ids fall in 0 to 297 and can repeat between calls.
     */
    public int randomMsgId() {
        return (int) (Math.random() * 100) + (int) (Math.random() * 100) + (int) (Math.random() * 100);
    }

    public List<Messages> loadMessages(String user, int messagetype) {
        return messageDao.listMessagesByType(user, messagetype);
    }

    public void updateSubscribeStatus(int status) {
        List<MessageType> messagetypes = getMessageTypes(this.loginUser);
        if (null == messagetypes || messagetypes.size() < 1) {
            return;
        }
        int size = messagetypes.size();
        JSONArray jsonArray = new JSONArray();
        // On a JSON error the loop stops, and the entries built so far are still posted.
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("msgType", messagetypes.get(i).getTypeId());
                jsonObj.put("isSubscribe", messagetypes.get(i).getSubscribed());
                jsonObj.put("name", messagetypes.get(i).getName());
                jsonArray.put(jsonObj);
            } catch (JSONException e) {
                if (this.activity != null) {
                    MobJaAgent.reportError(this.activity, e);
                } else {
                    MobJaAgent.reportError(this.fragment.getActivity(), e);
                }
                break;
            }
        }
        Map<String, String> postParams = new HashMap<>();
        postParams.put("msgTypeList", jsonArray.toString());
        HttpClientHelper.postRequest("https://os.mall.example/client/msg/updatesubscribestatus", postParams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                CommonUtils.showToast(AppApplication.getContext(), "网络出现异常,更新订阅状态失败！");
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String response) {
                String code = "";
                JSONObject jObject;
                try {
                    jObject = new JSONObject(response);
                    code = jObject.getString("code");
                } catch (JSONException e) {
                    if (MessageManager.this.activity != null) {
                        MobJaAgent.reportError(MessageManager.this.activity, e);
                    } else {
                        MobJaAgent.reportError(MessageManager.this.fragment.getActivity(), e);
                    }
                }
                // code stays "" when the response cannot be parsed, so the preference changes only
                // on an explicit "200".
                if (TextUtils.equals(code, "200")) {
                    PrefUtils.putString("subscribe", "0");
                }
            }
        });
    }

    public void updateSubscribed(final int type, final int subscribed, final String userName) {
        this.typeDao.setSubscribed(type, subscribed, userName);
    }

    /**
     * A failed lookup is treated like a missing record and leads to an insert. For an existing
     * type, only the subscribed flag is written.
     */
    public void saveMessageType(MessageType type) {
        if (null == type)
            return;
        MessageType existing = null;
        boolean errExist = false;
        try {
            existing = typeDao.findType(type.getTypeId(), type.getUserName());
        } catch (Exception e) {
            errExist = true;
            if (this.activity != null) {
                MobJaAgent.reportError(this.activity, e);
            } else {
                MobJaAgent.reportError(this.fragment.getActivity(), e);
            }
        }
        try {
            if (existing != null && !errExist) {
                typeDao.setSubscribed(type.getTypeId(), type.getSubscribed(), type.getUserName());
            } else
                typeDao.saveType(type);
        } catch (Exception e) {
            if (this.activity != null) {
                MobJaAgent.reportError(this.activity, e);
            } else {
                MobJaAgent.reportError(this.fragment.getActivity(), e);
            }
        }
    }

    /**
     * 更新消息
     *
     * @param message
     */
    public void updateMessage(Messages message) {
        String userName = message.getUserName();
        int typeId = message.getMessageType();
        int msgId = message.getMsgId();
        Messages localMsg = messageDao.findMessage(msgId, userName);
        if (null == localMsg || localMsg.getRead() != 1)
            return;
        try {
            this.messageDao.markRead(msgId, message.getRead(), userName);
            MessageType msgType = this.typeDao.findType(typeId, userName);
            int unreadcount = msgType.getUnreadCount();
            if (unreadcount < 1) {
                unreadcount = 0;
            } else {
                unreadcount = unreadcount - 1;
            }
            this.typeDao.setUnread(typeId, unreadcount, msgType.getUserName());
        } catch (Exception e) {
            if (this.activity != null) {
                MobJaAgent.reportError(this.activity, e);
            } else {
                MobJaAgent.reportError(this.fragment.getActivity(), e);
            }
        }
    }

    /**
     * 从服务器中更新消息类型消息数
     */
    public void fetchSysMsgCount(final String latesttime) {
        Map<String, String> params = new HashMap<>();
        params.put("datetime", latesttime);
        // Both handlers do nothing once the fragment is detached, so no toast or action reaches a
        // fragment that is gone.
        HttpClientHelper.postRequest("https://os.mall.example/client/msg/getsysmsgcount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                if (fragment == null || fragment.getActivity() == null)
                    return;
                CommonUtils.showToast(AppApplication.getContext(), "网络出现异常,获取未读消息失败！");
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String response) {
                if (null == fragment || fragment.getActivity() == null)
                    return;

                Map<Integer, Integer> countMap = parseMessageCount(response);
                if (countMap == null || countMap.size() < 1) {
                    return;
                }

                List<MessageType> types = MessageManager.this.getMessageTypes(MessageManager.this.loginUser);
                if (types == null || types.size() < 1)
                    return;

                Integer count;
                for (MessageType type : types) {
                    count = countMap.get(type.getTypeId());
                    // Only types with a non-zero server count are flagged and written back. The
                    // flag is never cleared here.
                    if (count != null && count != 0) {
                        type.setServerHasNewMsg(1);
                        MessageManager.this.typeDao.updateType(type);
                    }
                }
                Bundle data = new Bundle();
                MessageManager.this.fragment.handleAction(1, data);
            }
        });
    }

    /**
     * Sets the msgType field before starting the worker thread, which builds the data for the
     * messagetype parameter. The content is built locally and postParams is not sent.
     */
    public void fetchMessages(String user, final int messagetype, final String latesttime, final int length, final int isSync) {
        final Map<String, String> postParams = new HashMap<>();
        postParams.put("type", String.valueOf(messagetype));
        postParams.put("size", String.valueOf(length));
        if (latesttime != null) {
            postParams.put("datetime", latesttime);
        }
        this.msgType = messagetype;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 使用本地生成的模拟数据
                String content = "";
                String time = CommonUtils.getCurrentTime();
                if (messagetype == 0)
                    content = "{code:\"200\",msg:\"success\",msgList:[{msgid:" + randomMsgId()
                            + ",title:\"普通消息0" + time
                            + "\",body:\"我是一个忠实的共产党员1！\",type:\"0\",datetime:\""
                            + time + "\",isread:\"1\"},{msgid:" + randomMsgId()
                            + ",title:\"带格式消息0" + time
                            + "\",body:\"<html><head>$replacecss<head/><body><a id='test' class='test'>我是一个忠实的共产党员2！</a></body></html>\",type:\"0\",datetime:\""
                            + time + "\",isread:\"1\"}]}";
                if (messagetype == 1)
                    content = "{code:\"200\",msg:\"success\",msgList:[{msgid:" + randomMsgId()
                            + ",title:\"普通消息1" + time
                            + "\",body:\"我是一个忠实的共产党员3！\",type:\"1\",datetime:\""
                            + time + "\",isread:\"1\"},{msgid:" + randomMsgId()
                            + ",title:\"带格式消息1" + time
                            + "\",body:\"<html><head>$replacecss<head/><body><a id='test' class='test'>我是一个忠实的共产党员4！</a></body></html>\",type:\"1\",datetime:\""
                            + time + "\",isread:\"1\"}]}";
                if (messagetype == 2)
                    content = "{code:\"200\",msg:\"success\",msgList:[{msgid:" + randomMsgId()
                            + ",title:\"普通消息2" + time
                            + "\",body:\"我是一个忠实的共产党员5！\",type:\"2\",datetime:\""
                            + time + "\",isread:\"1\"},{msgid:" + randomMsgId()
                            + ",title:\"带格式消息2" + time
                            + "\",body:\"<html><head>$replacecss<head/><body><a id='test' class='test'>我是一个忠实的共产党员6！</a></body></html>\",type:\"2\",datetime:\""
                            + time + "\",isread:\"1\"}]}";
                if (messagetype == 3)
                    content = "{code:\"200\",msg:\"success\",msgList:[{msgid:" + randomMsgId()
                            + ",title:\"退款消息2" + time
                            + "\",body:\"我是一个忠实的共产党员5！\",type:\"3\",datetime:\""
                            + time + "\",isread:\"1\"},{msgid:" + randomMsgId()
                            + ",title:\"带格式消息2" + time
                            + "\",body:\"<html><head>$replacecss<head/><body><a id='test' class='test'>我是一个忠实的共产党员6！</a></body></html>\",type:\"3\",datetime:\""
                            + time + "\",isread:\"1\"}]}";
                List<Messages> messages = parseMessages(content, false);
                // An isSync of 1 trims and replaces local data and 0 appends. Any other value
                // stores nothing but still reports the result.
                if (1 == isSync) {
                    syncMessages(messages);
                } else if (isSync == 0) {
                    insertMessages(messages);
                }
                final Bundle data = new Bundle();
                // The result is handed to the activity on the main thread; it needs a non-null
                // activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.onTaskResult(0, data);
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the batch in one call, then raises the type's unread count by the messages whose read
     * value is 1.
     */
    public void replaceMessages(List<Messages> messages) {
        if (messages == null || messages.size() == 0)
            return;
        messageDao.saveMessages(messages);
        MessageType type = typeDao.findType(messages.get(0).getMessageType(), messages.get(0).getUserName());
        int addedUnread = 0;
        for (Messages message : messages) {
            if (message.getRead() == 1)
                addedUnread++;
        }
        typeDao.setUnread(messages.get(0).getMessageType(), type.getUnreadCount() + addedUnread, type.getUserName());
    }

    /**
     * Sums the stored unread counts of every type of the current user.
     */
    public int totalUnreadCount() {
        int unreadCount = 0;
        List<MessageType> types = this.getMessageTypes(this.loginUser);
        if (types == null || types.size() < 0)
            return unreadCount;
        for (MessageType type : types) {
            unreadCount += type.getUnreadCount();
        }
        return unreadCount;
    }

    public MessageType getMessageType(int type) {
        return typeDao.findType(type, this.loginUser);
    }

    /**
     * 从服务器中获取系统消息
     */
    public void fetchSysMessages(final String time) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("datetime", time);
        HttpClientHelper.postRequest("https://os.mall.example/client/msg/getsysmsg", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                // Results go to the activity through onTaskResult: code 1 carries a "showMsg" text
                // and code 0 means messages were stored.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                MobJaAgent.reportError(MessageManager.this.activity, error);
                Bundle data = new Bundle();
                data.putString("showMsg", "网络出现异常,获取消息失败！");
                activity.onTaskResult(1, data);
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String response) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                List<Messages> messages = parseMessages(response, true);
                Bundle data = new Bundle();
                if (null == messages || messages.size() <= 0) {
                    data.putString("showMsg", "没有新消息！");
                    activity.onTaskResult(1, data);
                    return;
                }
                replaceMessages(messages);
                activity.onTaskResult(0, data);
            }
        });
    }

    /**
     * Writes a running total after each flagged message instead of one final value. For example,
     * with a base of 2 and three messages whose read value is 1, the writes are 3, 4 and 5.
     */
    public void insertMessages(List<Messages> messages) {
        if (messages == null || messages.size() == 0)
            return;
        MessageType type = typeDao.findType(messages.get(0).getMessageType(), messages.get(0).getUserName());
        int addedUnread = 0;
        for (Messages message : messages) {
            messageDao.saveMessage(message);
            if (message.getRead() == 1) {// 未读消息计入未读数量
                addedUnread++;
                typeDao.setUnread(messages.get(0).getMessageType(), type.getUnreadCount() + addedUnread, type.getUserName());
            }
        }
    }

    /**
     * 根据消息类型名称查找本地当前用户对应的消息类型
     *
     * @param typeName
     *            消息类型名称
     * @return 消息类型
     */
    public MessageType getMessageTypeByName(String typeName) {
        return typeDao.findTypeByName(typeName, this.loginUser);
    }

    public Messages getMessage(int messageid) {
        return messageDao.findLatestMessage(messageid, this.loginUser);
    }

    public void saveMessageTypes(List<MessageType> types) {
        if (types == null || types.size() < 1)
            return;
        for (MessageType type : types) {
            saveMessageType(type);
        }
    }

    /**
     * 是否有最新的消息未读
     *
     * @return true 有新消息 false 没有新消息
     */
    public boolean hasSubscribed() {
        List<MessageType> types = getMessageTypes(this.loginUser);
        if (types == null || types.size() < 0)
            return false;
        for (MessageType msgType : types) {
            if (msgType.getServerHasNewMsg() == 1)
                return true;
        }
        return false;
    }

    public List<MessageType> getMessageTypes(String user) {
        return typeDao.listTypes(user);
    }

    public void fetchSubscribeStatus() {
        HttpClientHelper.postRequest("https://os.mall.example/client/msg/getsubscribestatus", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                // Returns when the fragment is gone, even if an activity was given, so nothing is
                // reported in that case.
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                if (activity != null) {
                    MobJaAgent.reportError(MessageManager.this.activity, error);
                } else {
                    MobJaAgent.reportError(MessageManager.this.fragment.getActivity(), error);
                }
                CommonUtils.showToast(AppApplication.getContext(), "网络出现异常,获取订阅状态失败！");
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(String response) {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                // A null list from parsing is passed on, and saveMessageTypes ignores it.
                List<MessageType> types = parseSubscribeTypes(response);
                MessageManager.this.saveMessageTypes(types);
                Bundle data = new Bundle();
                MessageManager.this.fragment.handleAction(0, data);
            }
        });
    }
}
