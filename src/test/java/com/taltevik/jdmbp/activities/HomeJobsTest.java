/*
 * Tests HomeActivity and its work platform against the StubServer back end, each test starting
 * from AppDriver.signIn("demo"). Static helpers launch Home, read its texts and shop figures, and
 * find plugin grid cells by name. Most checks wait with AppDriver.await, which idles the main
 * looper until loopj's answers have reached the views. Tests change the back end mid-run (paying
 * or placing orders, stopping or resetting it) or the network state, then tap Home's buttons. They
 * check texts, toasts, started intents, and what AppDriver.held reports before and after Home is
 * closed.
 */
package com.taltevik.jdmbp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.AppDriver;
import com.taltevik.jdmbp.db.MessageTypeDao;
import com.taltevik.jdmbp.db.ShopDao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taltevik.jdmbp.domain.MessageType;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.manager.HttpClientHelper;
import com.taltevik.jdmbp.plugin.WorkPlatformFragment;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.manager.MessageManager;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The jobs on Home and the work platform, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    /** The state the sign-in job leaves: account "demo" signed in, its User row with a gesture. */
    @Before
    public void signedIn() {
        // Runs before each test, so each starts from a reset back end and cleared prefs. The
        // account "demo" is signed in, and the guide is marked as seen.
        AppDriver.signIn("demo");
    }

    /**
     * The activity goes through create, start and resume, so Home's views exist. The back end's
     * answers still have to come in through the main looper.
     */
    static HomeActivity home() {
        return (HomeActivity) AppDriver.launch(new Intent(AppApplication.getContext(), HomeActivity.class));
    }

    /**
     * The id must name a TextView in Home's tree. A missing view throws NullPointerException, and
     * another view type throws ClassCastException.
     */
    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens Home and waits for the work platform's shop, figures and plugins. */
    static HomeActivity loadedHome() {
        // All three parts must be in: the shop name, the first figure and at least one grid cell.
        // The grid is checked for null before its children are counted.
        HomeActivity home = home();
        assertTrue(AppDriver.await(() -> text(home, R.id.shop_name).length() > 0
                && text(home, R.id.shopData1).length() > 0 && grid(home) != null && grid(home).getChildCount() > 0));
        return home;
    }

    static GridView grid(HomeActivity home) {
        return (GridView) home.findViewById(R.id.grid_myplugins);
    }

    /** The names the plugin grid shows, with "!" for those wearing the recommend badge. */
    static List<String> gridNames(HomeActivity home) {
        // Reads only the grid's child views, i.e. the cells laid out, not the adapter's count. A
        // cell named X with its recommend image VISIBLE gives "X!".
        GridView grid = grid(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            boolean badge = cell.findViewById(R.id.imageView_tuijian).getVisibility() == View.VISIBLE;
            names.add(((TextView) cell.findViewById(R.id.textView_work_item_plugin_name)).getText() + (badge ? "!" : ""));
        }
        return names;
    }

    /**
     * Compares against the plain name, without "!", and clicks the first match. If nothing
     * matches, it fails and lists the names it saw.
     */
    static void tapPlugin(HomeActivity home, String name) {
        GridView grid = grid(home);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.textView_work_item_plugin_name)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no plugin " + name + " in " + gridNames(home));
    }

    /**
     * Returns the orderId of the first order for that service whose "paid" flag is false, or null
     * if there is none. The unboxing cast needs every order to carry a "paid" value.
     */
    static String orderOf(String serviceId) {
        for (Map<String, Object> o : StubServer.orders()) {
            if (serviceId.equals(o.get("serviceId")) && !(Boolean) o.get("paid")) return (String) o.get("orderId");
        }
        return null;
    }

    @Test
    public void guideShowsTwoPicturesThenGoesForGood() {
        // Clearing the flag that signIn set makes Home lay its guide image over the content. The
        // guide is the last child of the content view's parent.
        PrefUtils.putBoolean("isguided", false);
        HomeActivity home = home();
        FrameLayout layer = (FrameLayout) home.findViewById(R.id.content_view).getParent();
        ImageView guide = (ImageView) layer.getChildAt(layer.getChildCount() - 1);
        assertEquals(R.drawable.guid1, shadowOf(guide.getDrawable()).getCreatedFromResId());
        // The first tap moves to the second picture but leaves the flag false. A Home opened now
        // therefore shows the guide again, giving its layer two children.
        guide.performClick();
        assertEquals(R.drawable.guid2, shadowOf(guide.getDrawable()).getCreatedFromResId());
        assertFalse(PrefUtils.getBoolean("isguided"));
        // left half-way: the next start shows it again
        HomeActivity again = home();
        FrameLayout againLayer = (FrameLayout) again.findViewById(R.id.content_view).getParent();
        assertEquals(2, againLayer.getChildCount());
        // The second tap on the first Home's guide removes it and sets the flag. From then on a
        // newly opened Home's layer holds only its content.
        guide.performClick();
        assertNull(guide.getParent());
        assertEquals(1, layer.getChildCount());
        assertTrue(PrefUtils.getBoolean("isguided"));
        FrameLayout thirdLayer = (FrameLayout) home().findViewById(R.id.content_view).getParent();
        assertEquals(1, thirdLayer.getChildCount());
    }

    @Test
    public void tabsAndSwipesKeepPagerAndTabBarTogetherAndBadgeFollowsUnread() {
        HomeActivity home = loadedHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        View work = home.findViewById(R.id.tab_btn_work), plugin = home.findViewById(R.id.tab_btn_plugin);
        View msg = home.findViewById(R.id.tab_btn_msg), set = home.findViewById(R.id.tab_btn_set);
        assertTrue(work.isSelected());
        // The pager positions checked here give the tab order: work 0, plugin 1, msg 2, set 3.
        plugin.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(plugin.isSelected());
        assertFalse(work.isSelected());
        // Moving the pager directly must move the tab selection too, so the tab bar follows the
        // pager and not just the clicks.
        pager.setCurrentItem(3); // where a swipe ends
        assertTrue(set.isSelected());
        assertFalse(plugin.isSelected());
        msg.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(set.isSelected());

        // the welcome system message is unread: the badge shows; once no type has new or unread ones it hides
        View badge = home.findViewById(R.id.tip_unread_message);
        // Waits for a positive unread count first, because the welcome message reaches the
        // database only after a request. Only then is the badge checked.
        assertTrue(AppDriver.await(() -> new MessageManager().totalUnreadCount() > 0));
        unreadChanged();
        assertEquals(View.VISIBLE, badge.getVisibility());
        MessageTypeDao types = new MessageTypeDao();
        // Zeroing every type's unread count for "demo" must hide the badge. Flagging one type as
        // having new messages on the server must show it again, so the badge reads both values.
        for (MessageType type : types.listTypes("demo")) types.setUnread(type.getTypeId(), 0, "demo");
        unreadChanged();
        assertEquals(View.GONE, badge.getVisibility());
        MessageType any = types.listTypes("demo").get(0);
        any.setServerHasNewMsg(1);
        types.updateType(any);
        unreadChanged();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Home closed: neither it nor its work platform and services tabs are held any longer
        Object platform = home.fragments.get(0), services = home.fragments.get(1);
        assertTrue(AppDriver.held(home) && AppDriver.held(platform) && AppDriver.held(services));
        AppDriver.close(home);
        assertFalse(AppDriver.held(home));
        assertFalse(AppDriver.held(platform));
        assertFalse(AppDriver.held(services));
    }

    static void unreadChanged() {
        // Home refreshes the badge on this local broadcast. LocalBroadcastManager delivers it
        // through the main looper, so the short idle lets the receiver run.
        LocalBroadcastManager.getInstance(AppApplication.getContext()).sendBroadcast(new Intent("update_unreadMsgCount"));
        AppDriver.idleFor(10);
    }

    @Test
    public void workPlatformShowsShopFiguresAndPluginsAndRefreshLoadsAgain() {
        HomeActivity home = home();
        // The wait needs four things: grid cells, the opaque colour 0xFF4A90D9 at the avatar's
        // centre, and a first figure other than "0". The logo and the figures arrive on separate
        // requests.
        ImageView avatar = (ImageView) home.findViewById(R.id.user_avatar);
        // the logo (one blue) comes in on the image loader's threads, then handler message 3 rounds it;
        // the figures come in on a request of their own
        assertTrue(AppDriver.await(() -> grid(home) != null && grid(home).getChildCount() > 0 && centre(avatar) == 0xFF4A90D9
                && !figures(home).get(0).equals("0")));
        assertEquals("demo", text(home, R.id.user_name));
        assertEquals("示例数码专营店", text(home, R.id.shop_name));
        assertEquals("https://services.example/shop/20001", new ShopDao().findShop("demo").getShopUrl());
        // Without a period button tapped, the figures are the day's.
        assertEquals(List.of("1860", "742", "52", "4875.50", "4.18", "4.99"), figures(home));
        // The seed data gives six cells, which fit on one page. So there is a single dot, and both
        // page arrows are disabled.
        assertEquals(List.of("商品批量管家", "满减促销", "生意参谋!", "旺铺模板!", "订单打印助手!", "会员管家!"), gridNames(home));
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.dots_lin)).getChildCount());
        assertFalse(home.findViewById(R.id.left_prepage).isEnabled() || home.findViewById(R.id.right_nextpage).isEnabled());
        // a recommended service's cell reused for a bought one drops the badge
        View reused = grid(home).getAdapter().getView(0, grid(home).getChildAt(2), grid(home));
        assertEquals(View.GONE, reused.findViewById(R.id.imageView_tuijian).getVisibility());
        // the shop as another screen gets it, through a Parcel
        ShopInfo shop = new ShopDao().findShop("demo");
        // A Parcel round trip must keep the shop id.
        assertEquals(shop.getShopId(), AppDriver.parcelled(shop).getShopId());

        // the unpaid order gets paid; the refresh button shows the service ready to open
        assertTrue(StubServer.markOrderPaid(orderOf("1411")));
        home.findViewById(R.id.main_refresh_btn).performClick();
        assertTrue(AppDriver.await(() -> gridNames(home).contains("旺铺模板")));
    }

    /**
     * Reads the pixel at half the width and half the height; a 100×100 bitmap gives pixel (50,
     * 50). The avatar's drawable must be a BitmapDrawable.
     */
    static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * The six figures, in order from shopData1 to shopData6.
     */
    static List<String> figures(HomeActivity home) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.shopData1, R.id.shopData2, R.id.shopData3, R.id.shopData4, R.id.shopData5, R.id.shopData6}) {
            out.add(text(home, id));
        }
        return out;
    }

    @Test
    public void errorsNoNetworkFailedRequestAndRefusalSendingToLogin() {
        HomeActivity home = loadedHome();
        View refresh = home.findViewById(R.id.main_refresh_btn);
        // Both networks are disconnected, so the refresh must end in the no-network toast, which
        // the 10 ms idle lets show. The networks are reconnected afterwards so later requests can
        // run.
        AppDriver.network(NetworkInfo.State.DISCONNECTED);
        refresh.performClick();
        AppDriver.idleFor(10);
        assertEquals("网络连接不可用，请稍后重试！", ShadowToast.getTextOfLatestToast());
        AppDriver.network(NetworkInfo.State.CONNECTED);

        // With the server stopped, both requests fail. The finally block restarts the server even
        // when the wait fails, so the steps after it can reach it.
        StubServer.stop();
        try {
            refresh.performClick();
            // both requests fail; the handler shows the fragment's one toast text, the last failure's
            assertTrue(AppDriver.await(() -> ShadowToast.showedToast("网络出现异常,获取经营数据失败！")
                    || ShadowToast.showedToast("网络出现异常,获取用户插件失败！")));
        } finally {
            StubServer.start();
        }
        // Failed requests must leave the figures that were already on screen.
        assertEquals("1860", text(home, R.id.shopData1));

        // the back end no longer knows the account: its message, and 403 sends the user to sign in
        StubServer.reset();
        refresh.performClick();
        Intent[] login = new Intent[1];
        assertTrue(AppDriver.await(() -> (login[0] = AppDriver.nextStarted()) != null));
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertTrue(AppDriver.await(() -> ShadowToast.showedToast("用户未登录，请重新登录")));
    }

    @Test
    public void dayWeekMonthSwitchTheFigures() {
        HomeActivity home = loadedHome();
        // Each period button reloads the figures. The waits key on the first figure's week and
        // month values from the seed data.
        home.findViewById(R.id.week_type_btn).performClick();
        assertTrue(AppDriver.await(() -> "12930".equals(text(home, R.id.shopData1))));
        assertEquals(List.of("12930", "4811", "346", "33210.80", "4.24", "5.22"), figures(home));
        home.findViewById(R.id.month_type_btn).performClick();
        assertTrue(AppDriver.await(() -> "55104".equals(text(home, R.id.shopData1))));
        assertEquals(List.of("55104", "19876", "1490", "140386.20", "4.29", "5.34"), figures(home));
        // the refresh button keeps the chosen period
        ((TextView) home.findViewById(R.id.shopData1)).setText("");
        home.findViewById(R.id.main_refresh_btn).performClick();
        assertTrue(AppDriver.await(() -> text(home, R.id.shopData1).length() > 0));
        assertEquals("55104", text(home, R.id.shopData1));
        home.findViewById(R.id.day_type_btn).performClick();
        assertTrue(AppDriver.await(() -> "1860".equals(text(home, R.id.shopData1))));

        // offline after a normal start (its splash leaves the toast gate shut): the tap says why nothing changed
        AppDriver.network(NetworkInfo.State.DISCONNECTED);
        // The week tap has to happen while offline with the flag cleared. It must then toast and
        // leave the day's figures unchanged.
        AppApplication.splashShown = false;
        home.findViewById(R.id.week_type_btn).performClick();
        assertTrue(AppDriver.await(() -> "网络连接不可用，请稍后重试！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1860", text(home, R.id.shopData1));
    }

    /** Another device orders a service for the signed-in account (the stand-in's billing keeps it unpaid). */
    static void order(String serviceId, String itemCode) {
        // Posts the order straight through HttpClientHelper with a 30 service cycle. The handler's
        // onSuccess runs through the main looper, so await must idle it. The assert message shows
        // the body whenever it lacks code 200.
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("itemCode", itemCode);
        params.put("serviceCycle", "30");
        final String[] answer = new String[1];
        HttpClientHelper.postRequest("https://services.example/client/serviceMarket/ordersubmit", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        answer[0] = response;
                    }
                });
        assertTrue(AppDriver.await(() -> answer[0] != null));
        assertTrue(answer[0], answer[0].contains("\"code\":200"));
    }

    /** Runs the pager's scroll as the frames of a real screen would. */
    static void settle(ViewPager pager) {
        // 60 rounds of 16 ms give about 960 ms of looper time. Each round calls computeScroll,
        // which moves the scroller on as a drawn frame would.
        for (int i = 0; i < 60; i++) {
            AppDriver.idleFor(16);
            pager.computeScroll();
        }
    }

    /** The names on the page the pager shows. */
    static List<String> shownPage(ViewPager pager) {
        // The shown page is the child whose left edge equals the pager's scrollX: with page width
        // w, page 1 has left w. Names come from the adapter, so they carry no "!". The result is
        // null if no page lines up, e.g. mid-scroll. Every child must be a GridView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                List<String> names = new ArrayList<>();
                for (int k = 0; k < page.getAdapter().getCount(); k++) names.add(((PluginFav) page.getAdapter().getItem(k)).getAppName());
                return names;
            }
        }
        return null;
    }

    @Test
    public void pageThroughMyPlugins() {
        // The two extra orders raise the plugins to eight: six on page 0 and two on page 1, hence
        // two dots. On each page the current dot and the arrow pointing off the end are disabled.
        order("1003", "FW_1003-4");
        order("2012", "FW_2012-6");
        HomeActivity home = loadedHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.myplugins_viewpager);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.dots_lin);
        View left = home.findViewById(R.id.left_prepage), right = home.findViewById(R.id.right_nextpage);
        assertEquals(2, dots.getChildCount());
        assertEquals(List.of(false, true), List.of(dots.getChildAt(0).isEnabled(), dots.getChildAt(1).isEnabled()));
        assertEquals(List.of(false, true), List.of(left.isEnabled(), right.isEnabled()));
        assertEquals(List.of("商品批量管家", "满减促销", "生意参谋", "旺铺模板", "库存同步", "优惠券大师"), shownPage(pager));
        right.performClick();
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("订单打印助手", "会员管家"), shownPage(pager));
        assertEquals(List.of(true, false), List.of(dots.getChildAt(0).isEnabled(), dots.getChildAt(1).isEnabled()));
        assertEquals(List.of(true, false), List.of(left.isEnabled(), right.isEnabled()));
        // On the last page the right arrow must not move the pager on.
        right.performClick(); // no wrap at the end
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        // a swipe back
        pager.beginFakeDrag();
        // Dragging 70% of the width to the right must bring the pager back to page 0 once settled,
        // and reset the dots and arrows.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(List.of(false, true), List.of(dots.getChildAt(0).isEnabled(), dots.getChildAt(1).isEnabled()));
        assertEquals(List.of(false, true), List.of(left.isEnabled(), right.isEnabled()));
    }

    @Test
    public void avatarOpensTheShopsWebPageOrSaysThereIsNoShop() {
        HomeActivity home = loadedHome();
        View avatar = home.findViewById(R.id.user_avatar);
        // The tap must start an intent whose data is the shop page. Launching it opens
        // WebShopShowActivity, whose WebView must have loaded that same page.
        avatar.performClick();
        Intent shop = AppDriver.nextStarted();
        assertEquals("https://services.example/shop/20001", shop.getDataString());
        Activity page = AppDriver.launch(shop);
        assertEquals(WebShopShowActivity.class, page.getClass());
        WebView web = (WebView) findWeb(page.getWindow().getDecorView());
        assertEquals("https://services.example/shop/20001", shadowOf(web).getLastLoadedUrl());

        // a seller info without a shop page
        ShopInfo none = new ShopInfo();
        none.setShopName("未开店");
        Bundle result = new Bundle();
        result.putParcelable("shopinfo", none);
        ((WorkPlatformFragment) home.fragments.get(0)).handleAction(2, result);
        avatar.performClick();
        assertNull(AppDriver.nextStarted());
        assertEquals("当前用户还未创建店铺！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView, or null if there is
     * none.
     */
    static View findWeb(View v) {
        if (v instanceof WebView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
