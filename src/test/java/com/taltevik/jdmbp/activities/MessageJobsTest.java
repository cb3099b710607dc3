/*
 * Robolectric tests for the message flows: the Messages tab's types with their latest titles and
 * new marks, a type's list loading newer messages on pull-down and older on pull-up, details
 * marking a message read, subscription changes sent when the settings screen closes and retried
 * later, and the error toasts for an unsubscribed type and for no network. Unlike MarketJobsTest,
 * screens are built from the started intents with their own ActivityController through open, so
 * the tests drive pause, stop, destroy and resume themselves. homeScreen keeps Home's controller;
 * openType reads it and some tests pause and resume Home around closing a screen. pull sends real
 * touch sequences to the list. Checks read the local tables through MessageTypeDao and MessageDao.
 */
package com.taltevik.jdmbp.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.AppDriver;
import com.taltevik.jdmbp.db.MessageDao;
import com.taltevik.jdmbp.db.MessageTypeDao;
import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.Messages;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The message jobs, driven from the screens that offer them. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Every DAO call here passes this account, so rows stored for other accounts stay out of the
     * checks.
     */
    private static final String USER = "demo";
    /**
     * Used to read and set type flags and unread counts directly in the local tables.
     */
    private final MessageTypeDao types = new MessageTypeDao();
    private final MessageDao messages = new MessageDao();

    /** The state the sign-in job leaves: signed in at the stand-in, the prefs, the User row with a gesture. */
    @Before
    public void signedIn() {
        AppDriver.signIn(USER);
        AppApplication.setInactive(true);
        // Home is reached through SplashNavigator, which clears the toast gate.
        AppApplication.splashShown = false;
    }

    /**
     * Set by every home() call; openType and the pause/resume steps use the Home most recently
     * built.
     */
    private ActivityController<HomeActivity> homeScreen;

    private HomeActivity home() {
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        AppDriver.idleFor(100);
        return homeScreen.get();
    }

    /** Opens the activity an intent names, keeping its controller to drive its life cycle. */
    private static ActivityController<? extends Activity> open(Intent intent) {
        // The intent must name its component; setup() takes the built screen through create, start
        // and resume.
        assertNotNull(intent);
        try {
            // The class comes from the intent's component name, so any activity the app starts can
            // be opened this way.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The title bar's back button, then Android's part: the screen is destroyed. */
    private static void back(ActivityController<? extends Activity> screen) {
        // Without destroy, the finishing screen would never run its close-time work, such as
        // sending subscriptions.
        screen.get().findViewById(R.id.back_left_layout).performClick();
        assertTrue(screen.get().isFinishing());
        // Pause, stop and destroy are run in that order, as Android would when the screen goes
        // away.
        screen.pause().stop().destroy();
    }

    /** Home after the Messages tab's first load: types stored and the system-message count answered. */
    private HomeActivity homeLoaded() {
        HomeActivity home = home();
        // Both the Home badge and a stored system message are needed: the badge alone can show
        // before the type-1 messages are saved.
        assertTrue(AppDriver.await(() -> home.pagerIndicator.findViewById(R.id.tip_unread_message).getVisibility() == View.VISIBLE
                && messages.findLatestMessage(1, USER) != null));
        AppDriver.idleFor(100);
        return home;
    }

    private static PullToRefreshListView typeList(HomeActivity home) {
        // Index 2 of Home's fragments holds the messages tab.
        return (PullToRefreshListView) home.fragments.get(2).getView().findViewById(R.id.msg_listView);
    }

    /** The visible row of a list whose text view holds the text. */
    private static View row(PullToRefreshListView list, int textId, String text) {
        ListView lv = list.getRefreshableView();
        // Searches laid-out children only, so a row scrolled off or not yet laid out gives null;
        // the first match wins.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = (TextView) lv.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    private static String rowText(View row, int textId) {
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private static List<String> titles(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Rows lacking a title view, such as headers, are skipped; the order is that of the
            // screen.
            TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.left_msgtitle_textview);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    /** Taps the row of a list and opens the activity it starts. */
    private static ActivityController<? extends Activity> tap(PullToRefreshListView list, View row) {
        ListView lv = list.getRefreshableView();
        // getPositionForView gives a raw position that counts headers, which is what
        // performItemClick expects.
        int position = lv.getPositionForView(row);
        // performItemClick returns true only when an item-click listener handled the tap.
        assertTrue(lv.performItemClick(row, position, position));
        return open(AppDriver.nextStarted());
    }

    private ActivityController<? extends Activity> openType(String name) {
        HomeActivity home = homeScreen.get();
        return tap(typeList(home), row(typeList(home), R.id.middle_msgtype_textview, name));
    }

    /** Waits until the message list holds that many rows (the screen laid out anew each round). */
    private static boolean shows(Activity screen, int count) {
        return AppDriver.await(() -> {
            // Idling each round lets new data be laid out before the row count is read.
            AppDriver.idleFor(20);
            ListView lv = msgList(screen).getRefreshableView();
            return lv.getAdapter() != null
                    && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count;
        });
    }

    /** Pulls the list down (from its start) or up (from its end) and lets go. */
    private static void pull(PullToRefreshListView view, boolean down) {
        long t = SystemClock.uptimeMillis();
        // From the middle of the list, twelve 40-pixel moves take the finger 480 pixels: downwards
        // to pull from the start, upwards to pull from the end.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = down ? 40 : -40;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            // Moves are 10 ms apart so the library sees a continuous drag.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        }
        // Released 200 ms after the start, at the last move's point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy * 12, 0));
    }

    private static PullToRefreshListView msgList(Activity list) {
        return (PullToRefreshListView) list.findViewById(R.id.msg_listView);
    }

    private static String later(int hours) {
        // The current time plus the given hours, in the same pattern as stored create times, so a
        // message added at later(1) sorts newer than any seeded one.
        return LocalDateTime.now().plusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Messages stored(int msgId, int type, String user, String title) {
        Messages m = new Messages();
        m.setMsgId(msgId);
        m.setMessageType(type);
        // Read 1 is what these tests treat as unread; opening the message turns it to 0.
        m.setRead(1);
        m.setUserName(user);
        m.setMsgTitle(title);
        m.setCreateTime("2015-03-01 10:00:00");
        return m;
    }

    @Test
    public void messagesTabShowsTypesLatestTitleAndNewMarks() {
        // Installed earlier: the seed's system messages of 03-02..03-04 are new to this install.
        PrefUtils.putString("installdate", "2015-03-02 00:00:00");
        // 服务到期提醒 has a message, 订单消息 before it has none
        messages.saveMessage(stored(900, 3, USER, "服务将于3天后到期"));
        // Home's first load of the Messages tab fetches types and system messages; the wait ends
        // once type 1 is flagged as having new messages at the server.
        HomeActivity home = home();
        assertTrue(AppDriver.await(() -> {
            MessageType sys = types.findTypeByName("系统消息", USER);
            return sys != null && sys.getServerHasNewMsg() == 1;
        }));
        AppDriver.idleFor(100);

        // Each type prints as id, name and subscribed flag, e.g. "1系统消息1" for type 1, subscribed.
        StringBuilder flags = new StringBuilder();
        for (MessageType t : types.listTypes(USER)) {
            flags.append(t.getTypeId()).append(t.getName()).append(t.getSubscribed()).append(' ');
        }
        // The expiry type is listed but not subscribed.
        assertEquals("1系统消息1 2订单消息1 3服务到期提醒0 ", flags.toString());
        // Only the welcome message is stored for type 1 at this point.
        List<Messages> sys = messages.listMessagesByType(USER, 1);
        assertEquals(1, sys.size());
        assertEquals("欢迎使用示例商家工作台！", sys.get(0).getMsgTitle());
        // Loading leaves the install date as set above.
        assertEquals("2015-03-02 00:00:00", PrefUtils.getString("installdate"));

        View sysRow = row(typeList(home), R.id.middle_msgtype_textview, "系统消息");
        assertEquals("欢迎使用示例商家工作台！", rowText(sysRow, R.id.middle_firstmsg_textview));
        // The new mark shows on the system type only.
        assertEquals(View.VISIBLE, sysRow.findViewById(R.id.middle_newmsg_imageview).getVisibility());
        View orderRow = row(typeList(home), R.id.middle_msgtype_textview, "订单消息");
        assertEquals("暂无消息", rowText(orderRow, R.id.middle_firstmsg_textview));
        // It is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, orderRow.findViewById(R.id.middle_newmsg_imageview).getVisibility());
        View expiryRow = row(typeList(home), R.id.middle_msgtype_textview, "服务到期提醒");
        assertEquals("服务将于3天后到期", rowText(expiryRow, R.id.middle_firstmsg_textview));
        // The Home badge follows update_unreadMsgCount.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_unread_message).getVisibility());
    }

    @Test
    public void readTheMessagesOfATypeNewerOnPullDownOlderOnPullUp() {
        homeLoaded();
        // Added at the server an hour ahead, so it is newer than the stored welcome message.
        StubServer.addSystemMessage(later(1), "新版工作台上线", "<p>新版工作台已上线。</p>");
        Activity sys = openType("系统消息").get();
        // getsysmsg after the latest stored time (the welcome message), newest first.
        assertTrue(shows(sys, 2));
        assertEquals(Arrays.asList("新版工作台上线", "欢迎使用示例商家工作台！"), titles(msgList(sys)));
        // Both system messages count as unread once the list has loaded them.
        assertEquals(2, types.findType(1, USER).getUnreadCount());
        // A pull-down finds nothing newer than the message just loaded and toasts "没有新消息！".
        pull(msgList(sys), true);
        assertTrue(AppDriver.await(() -> "没有新消息！".equals(ShadowToast.getTextOfLatestToast())));
        // A pull-up finds nothing older, so the two rows stay.
        pull(msgList(sys), false);
        AppDriver.await(() -> false == msgList(sys).isRefreshing());
        assertEquals(2, titles(msgList(sys)).size());

        // Other types come through MessageManager.fetchMessages; the screen updates on the main thread.
        Activity orders = openType("订单消息").get();
        assertTrue(shows(orders, 2));
        assertTrue(titles(msgList(orders)).get(0).startsWith("普通消息2"));
        assertEquals(2, types.findType(2, USER).getUnreadCount());
        // For order messages a pull-up loads two older ones, for four rows.
        pull(msgList(orders), false);
        assertTrue(shows(orders, 4));
        // A pull-down then loads two newer ones; all six are stored locally.
        pull(msgList(orders), true);
        assertTrue(shows(orders, 6));
        assertEquals(6, messages.listMessagesByType(USER, 2).size());
    }

    @Test
    public void readOneMessageMarksItReadAndUpdatesListAndBadge() {
        HomeActivity home = homeLoaded();
        StubServer.addSystemMessage(later(1), "新版工作台上线", "<p>新版工作台已上线。</p>");
        // The same message id saved for another account, to show that reading it marks only this
        // account's copy.
        messages.saveMessage(stored(0, 1, "shopstaff", "欢迎使用示例商家工作台！"));
        ActivityController<? extends Activity> list = openType("系统消息");
        assertTrue(shows(list.get(), 2));
        View welcome = row(msgList(list.get()), R.id.left_msgtitle_textview, "欢迎使用示例商家工作台！");
        // still unread as the details screen gets it, through a Parcel
        assertEquals(1, AppDriver.parcelled(messages.findMessage(0, USER)).getRead());
        ActivityController<? extends Activity> details = tap(msgList(list.get()), welcome);

        MessageDetailsActivity screen = (MessageDetailsActivity) details.get();
        Messages stored = messages.findMessage(0, USER);
        assertTrue(AppDriver.texts(screen).containsAll(Arrays.asList("消息详情", stored.getMsgTitle(), stored.getCreateTime())));
        WebView web = (WebView) screen.findViewById(R.id.msgdetail_webview);
        // The body is loaded as data with a base URL, exactly as stored.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals(stored.getMsgBody(), page.data);
        // The stored body holds no "http:" text.
        assertFalse(page.data, page.data.contains("http:"));
        // Network images stay blocked until the page finishes; onPageFinished is called by hand
        // because the WebView does not load under Robolectric.
        assertTrue(web.getSettings().getBlockNetworkImage());
        // Calls the app's WebViewClient directly with no URL, as a finished load would.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertFalse(web.getSettings().getBlockNetworkImage());
        // Reading marks this copy read and lowers type 1's unread count from 2 to 1.
        assertTrue(AppDriver.await(() -> messages.findMessage(0, USER).getRead() == 0 && types.findType(1, USER).getUnreadCount() == 1));
        // another account's copy stays unread
        assertEquals(1, messages.findMessage(0, "shopstaff").getRead());

        back(details);
        list.resume();
        AppDriver.idleFor(100);
        View read = row(msgList(list.get()), R.id.left_msgtitle_textview, "欢迎使用示例商家工作台！");
        // A read message's title is drawn opaque grey.
        assertEquals(0xFF888888, ((TextView) read.findViewById(R.id.left_msgtitle_textview)).getCurrentTextColor());
        // re-opening a read message leaves the count, the new mark and the badge
        back(tap(msgList(list.get()), read));
        // Waits a fixed second before checking that the count stayed at 1.
        sleep(1000); // the details screen marks on a thread of its own
        assertEquals(1, types.findType(1, USER).getUnreadCount());
        // Home is paused first and resumed after the list closes, so its resume step refreshes the
        // badge and new marks.
        homeScreen.pause();
        back(list);
        homeScreen.resume();
        AppDriver.idleFor(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_unread_message).getVisibility());
        View sysRow = row(typeList(home), R.id.middle_msgtype_textview, "系统消息");
        assertEquals(View.VISIBLE, sysRow.findViewById(R.id.middle_newmsg_imageview).getVisibility());

        // the last unread one read: both go
        list = openType("系统消息");
        assertTrue(shows(list.get(), 2));
        back(tap(msgList(list.get()), row(msgList(list.get()), R.id.left_msgtitle_textview, "新版工作台上线")));
        assertTrue(AppDriver.await(() -> types.findType(1, USER).getUnreadCount() == 0));
        homeScreen.pause();
        back(list);
        homeScreen.resume();
        AppDriver.idleFor(100);
        // Any state other than VISIBLE passes, whether GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.tip_unread_message).getVisibility());
        sysRow = row(typeList(home), R.id.middle_msgtype_textview, "系统消息");
        assertEquals(View.INVISIBLE, sysRow.findViewById(R.id.middle_newmsg_imageview).getVisibility());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void subscribeAndUnsubscribeFromSettingsSentOnClose() {
        HomeActivity home = homeLoaded();
        home.fragments.get(3).getView().findViewById(R.id.setting_msg).performClick();
        ActivityController<? extends Activity> sub = open(AppDriver.nextStarted());
        // The subscription rows are the children of the content view's first child.
        ViewGroup root = (ViewGroup) sub.get().findViewById(android.R.id.content);
        CompoundButton orders = null, expiry = null;
        List<String> shown = new ArrayList<>();
        // Only children holding a switch are rows; each is recorded as its type name followed by 1
        // or 0.
        for (int i = 0; i < ((ViewGroup) root.getChildAt(0)).getChildCount(); i++) {
            View item = ((ViewGroup) root.getChildAt(0)).getChildAt(i);
            CompoundButton sw = (CompoundButton) item.findViewById(R.id.right_switch);
            if (sw != null) {
                String name = rowText(item, R.id.middle_msgtype_textview);
                shown.add(name + (sw.isChecked() ? 1 : 0));
                if (name.equals("订单消息")) orders = sw;
                if (name.equals("服务到期提醒")) expiry = sw;
            }
        }
        assertEquals(Arrays.asList("系统消息1", "订单消息1", "服务到期提醒0"), shown);

        // Each tap flips the local flag at once and sets "subscribe" to "1", marking flags not yet
        // sent.
        orders.performClick();
        expiry.performClick();
        assertEquals(0, types.findType(2, USER).getSubscribed());
        assertEquals(1, types.findType(3, USER).getSubscribed());
        // The pending mark stays "1" until the screen closes.
        assertEquals("1", PrefUtils.getString("subscribe"));

        back(sub);
        // Closing the screen sends the flags; "0" means the send finished.
        assertTrue(AppDriver.await(() -> "0".equals(PrefUtils.getString("subscribe"))));
        // The stand-in keeps them: local flags put back, a new Messages tab fetches them again.
        types.setSubscribed(2, 1, USER);
        types.setSubscribed(3, 0, USER);
        home();
        assertTrue(AppDriver.await(() -> types.findType(2, USER).getSubscribed() == 0 && types.findType(3, USER).getSubscribed() == 1));
    }

    @Test
    public void failedSendFromMessagesTitleBarIsRetriedByTheMessagesTab() {
        homeLoaded();
        homeScreen.get().fragments.get(2).getView().findViewById(R.id.set_right_layout).performClick();
        ActivityController<? extends Activity> sub = open(AppDriver.nextStarted());
        assertTrue(sub.get() instanceof MessageSubscribeActivity);
        ViewGroup rows = (ViewGroup) ((ViewGroup) sub.get().findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 holds the system-message switch, as the type-1 flag check below shows.
        rows.getChildAt(1).findViewById(R.id.right_switch).performClick();
        assertEquals(0, types.findType(1, USER).getSubscribed());

        // With StubServer stopped, the send on close fails: a toast reports it and "subscribe"
        // stays "1".
        StubServer.stop();
        back(sub);
        assertTrue(AppDriver.await(() -> "网络出现异常,更新订阅状态失败！".equals(ShadowToast.getTextOfLatestToast())));
        // The pending mark survives the failure so a later Messages tab can send it.
        assertEquals("1", PrefUtils.getString("subscribe"));

        // The next Messages tab sends the pending flags instead of fetching them.
        StubServer.start();
        home();
        assertTrue(AppDriver.await(() -> "0".equals(PrefUtils.getString("subscribe"))));
        assertEquals(0, types.findType(1, USER).getSubscribed());
    }

    @Test
    public void notSubscribedAndNoNetworkGiveTheCodesMessages() {
        homeLoaded();
        // Opening an unsubscribed type toasts at once; a pull-down gives the same toast and stores
        // nothing.
        Activity expiry = openType("服务到期提醒").get();
        assertEquals("未订阅此类型的消息，请开启订阅后重试！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pull(msgList(expiry), true);
        assertTrue(AppDriver.await(() -> "未订阅此类型的消息，请开启订阅后重试！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, messages.listMessagesByType(USER, 3).size());

        // With no network, opening order messages toasts at once and stores nothing, even after
        // half a second.
        AppDriver.network(NetworkInfo.State.DISCONNECTED);
        Activity orders = openType("订单消息").get();
        assertEquals("网络连接不可用，请稍后重试！", ShadowToast.getTextOfLatestToast());
        AppDriver.idleFor(500);
        assertEquals(0, messages.listMessagesByType(USER, 2).size());

        // back online, a pull-up on the empty list ends, and a pull-down then loads
        AppDriver.network(NetworkInfo.State.CONNECTED);
        pull(msgList(orders), false);
        assertTrue(AppDriver.await(() -> !msgList(orders).isRefreshing()));
        // Once back online, a pull-down loads the newest two messages.
        pull(msgList(orders), true);
        assertTrue(shows(orders, 2));
    }
}
