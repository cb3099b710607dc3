/*
 * Robolectric tests that drive the app's screens through AppDriver and StubServer to check what a
 * tap on a service leads to: a PluginActivity whose plugin_url carries a 16-hex-digit code, the
 * authorize screen, a payment page, a confirmation dialog or a toast. Each test starts from the
 * signed-in state that HomeJobsTest sets up. The helpers started and pluginPage consume the next
 * started intent, so launches must be checked in the order the taps produce them. openButtonOf,
 * openFrom and myServiceButton find a row's open button by the service name shown in that row.
 * Tests that stop StubServer restart it in a finally block, so later tests still find it running.
 */
package com.taltevik.jdmbp.activities;

import static com.taltevik.jdmbp.activities.HomeJobsTest.findWeb;
import static com.taltevik.jdmbp.activities.HomeJobsTest.gridNames;
import static com.taltevik.jdmbp.activities.HomeJobsTest.loadedHome;
import static com.taltevik.jdmbp.activities.HomeJobsTest.order;
import static com.taltevik.jdmbp.activities.HomeJobsTest.orderOf;
import static com.taltevik.jdmbp.activities.HomeJobsTest.tapPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.AppDriver;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.manager.ShopPresenter;
import com.taltevik.jdmbp.plugin.WorkPlatformFragment;
import com.taltevik.mobileplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Opening a bought plugin, authorizing it and the plugin-status broadcasts on the work platform. */
@RunWith(RobolectricTestRunner.class)
public class PluginOpenJobsTest {

    @Before
    public void signedIn() {
        // Runs HomeJobsTest's setup on a fresh instance so that both test classes begin each test
        // from the same signed-in state.
        new HomeJobsTest().signedIn();
    }

    static Intent started(Class<? extends Activity> type) {
        // The one-element array lets the polling lambda keep the intent it took, because a lambda
        // cannot assign a local variable. The assertion fails if nothing starts before
        // AppDriver.await gives up, or if the first queued launch targets another class, so any
        // earlier launch that is still queued throws this off.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.await(() -> (next[0] = AppDriver.nextStarted()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static String pluginPage(String serviceId) {
        String url = started(PluginActivity.class).getStringExtra("plugin_url");
        // The URL is passed as the assertion message, so a failure shows the actual value.
        assertTrue(url, url.matches("https://services\\.example/app/" + serviceId + "\\?code=[0-9a-f]{16}"));
        return url;
    }

    @Test
    public void openFromTheWorkPlatformGrid() {
        order("1002", "FW_1002-3");
        // Ordering and paying for 1002 before Home loads is what puts "订单打印助手" into the grid
        // asserted below.
        assertTrue(StubServer.markOrderPaid(orderOf("1002"))); // a bought service that is not a mobile app
        HomeActivity home = loadedHome();
        assertEquals(java.util.List.of("商品批量管家", "满减促销", "生意参谋!", "旺铺模板!", "订单打印助手", "会员管家!"), gridNames(home));

        // authorized: the plugin page with its code
        tapPlugin(home, "商品批量管家");
        // The tap only queues the intent. Launching a copy with the same plugin_url lets the test
        // read what the page's WebView actually loaded.
        Intent open = new Intent(home, PluginActivity.class);
        String url = pluginPage("1001");
        open.putExtra("plugin_url", url);
        Activity page = AppDriver.launch(open);
        assertEquals(url, shadowOf((WebView) findWeb(page.getWindow().getDecorView())).getLastLoadedUrl());

        // not yet authorized (751): the authorize screen for that plugin
        tapPlugin(home, "满减促销");
        assertEquals("2011", ((PluginFav) started(PluginAuthActivity.class).getParcelableExtra("plugin")).getPid());

        // being paid for: the code's message, nothing opens
        tapPlugin(home, "旺铺模板");
        // Idling gives the toast time to post before the latest toast is read. The null check
        // confirms that no screen started.
        AppDriver.idleFor(10);
        assertEquals("当前应用正处于付款确认状态，请稍后重试！", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());

        // not a mobile app: asks first; cancel does nothing, confirm checks the authorization
        tapPlugin(home, "订单打印助手");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("非移动应用，是否打开?或请电脑登录workbench.example正常使用", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idleFor(10);
        assertNull(AppDriver.nextStarted());
        // Cancel dismissed the first dialog, so the service is tapped again to get a fresh dialog
        // for the confirm path.
        tapPlugin(home, "订单打印助手");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1002", ((PluginFav) started(PluginAuthActivity.class).getParcelableExtra("plugin")).getPid());
    }

    @Test
    public void checkAnswersPaymentPageAndRefusalOnTheWorkPlatform() {
        HomeActivity home = loadedHome();
        // Index 0 of home.fragments must be the work platform fragment, or this cast fails.
        WorkPlatformFragment work = (WorkPlatformFragment) home.fragments.get(0);
        tapPlugin(home, "旺铺模板");
        // the list still said bought when the check finds the order unpaid (300): message and payment page
        new ShopPresenter(work).checkAuthorizeStatus("1411", 0);
        Intent pay = started(PluginInfoWebActivity.class);
        assertEquals("订单支付", pay.getStringExtra("title"));
        // The payment link is built from the order id that orderOf returns for 1411.
        assertEquals("https://services.example/pay?orderId=" + orderOf("1411"), pay.getStringExtra("link_url"));
        assertTrue(ShadowToast.showedToast("订单尚未支付，请完成支付"));
        // a refusal: the server's message
        new ShopPresenter(work).checkAuthorizeStatus("2061", 0);
        // The refusal toast appears only after the request completes, so it is polled for.
        assertTrue(AppDriver.await(() -> ShadowToast.showedToast("服务已到期，请续订")));
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void openFromTheDetailsScreenAndAFailedCheckThereDoesNotCrash() {
        // The plugin is built by hand with only the fields set here. appType 6 and status 3 are
        // the values this test pairs with the "打开应用" button text asserted below.
        PluginFav plugin = new PluginFav();
        plugin.setPid("1001");
        plugin.setAppName("商品批量管家");
        plugin.setAppType(6);
        plugin.setStatus(3);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PluginDetailsActivity.class);
        intent.putExtra("plugin", plugin);
        AppApplication.splashShown = true; // as the tap on the row that opens the details sets it
        PluginDetailsActivity details = (PluginDetailsActivity) AppDriver.launch(intent);
        TextView open = (TextView) details.findViewById(R.id.open_button);
        assertEquals("打开应用", open.getText().toString());
        open.performClick();
        pluginPage("1001");

        // Stopping the server makes the second open's authorization request fail. The finally
        // block restarts it even if the assertion throws.
        StubServer.stop();
        try {
            open.performClick();
            assertTrue(AppDriver.await(() -> ShadowToast.showedToast("网络出现异常获取授权信息失败！")));
        } finally {
            StubServer.start();
        }
        assertNull(AppDriver.nextStarted());
    }

    /** The open button of the row that names the service, anywhere on the screen. */
    static View openButtonOf(View view, String name) {
        // The search is depth-first. On a middle_name_textview whose text equals name exactly, it
        // climbs the ancestors and returns the right_open_button of the nearest one that contains
        // such a button. Otherwise it recurses into children in order. The first match wins, and
        // null means no row shows that name.
        if (view instanceof TextView && view.getId() == R.id.middle_name_textview
                && name.equals(((TextView) view).getText().toString())) {
            // The climb stops at the top of the hierarchy, where the parent is no longer a View.
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.findViewById(R.id.right_open_button) != null) return row.findViewById(R.id.right_open_button);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = openButtonOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void openFrom(Activity screen, String name, String serviceId) {
        View root = screen.getWindow().getDecorView();
        // Lists fill only after their data arrives, so the test waits for the button. It then
        // searches again to get a reference it can click.
        assertTrue(AppDriver.await(() -> openButtonOf(root, name) != null));
        openButtonOf(root, name).performClick();
        pluginPage(serviceId);
    }

    @Test
    public void openFromTheCategoryListAndSearchResults() {
        HomeActivity home = loadedHome();
        PluginType type = new PluginType();
        // id and tid are both 2. This is the same value the search below passes as cid.
        type.setId(2);
        type.setTid(2);
        type.setName("商品管理");
        Intent list = new Intent(home, PluginListActivity.class);
        list.putExtra("pluginType", type);
        openFrom(AppDriver.launch(list), "商品批量管家", "1001");

        Intent search = new Intent(home, SearchResultActivity.class);
        search.putExtra("cid", "2");
        SearchResultActivity results = (SearchResultActivity) AppDriver.launch(search);
        ((EditText) results.findViewById(R.id.search_input_edittext)).setText("批量");
        // The query text must be set before submit, because the submit click reads the input.
        results.findViewById(R.id.search_submit_imagebutton).performClick();
        openFrom(results, "商品批量管家", "1001");
    }

    /** The open button of a row in the Plugins tab's "my services" list. */
    static View myServiceButton(HomeActivity home, String name) {
        // Index 1 of home.fragments is taken as the Plugins tab. The adapter builds each child row
        // (convertView is null), and the row whose middle name equals name is matched. The method
        // returns null while the adapter is unset or no row matches, which lets openFromMyServices
        // poll on it.
        android.widget.ExpandableListView list = home.fragments.get(1).getView().findViewById(R.id.myplugin_expandableList);
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        for (int g = 0; groups != null && g < groups.getGroupCount(); g++) {
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                View row = groups.getChildView(g, c, false, null, list);
                if (name.equals(((TextView) row.findViewById(R.id.middle_name_textview)).getText().toString())) {
                    return row.findViewById(R.id.right_open_button);
                }
            }
        }
        return null;
    }

    @Test
    public void openFromMyServices() {
        HomeActivity home = HomeJobsTest.home();
        View[] open = new View[1];
        assertTrue(AppDriver.await(() -> (open[0] = myServiceButton(home, "商品批量管家")) != null));
        assertEquals("打开应用", ((TextView) open[0]).getText().toString());
        open[0].performClick();
        pluginPage("1001");
        // paid but not authorized (751): the authorize screen for that plugin
        myServiceButton(home, "满减促销").performClick();
        assertEquals("2011", ((PluginFav) started(PluginAuthActivity.class).getParcelableExtra("plugin")).getPid());
    }

    @Test
    public void authorizeAPluginAndReadTheTerms() {
        HomeActivity home = loadedHome();
        tapPlugin(home, "满减促销");
        // Launching the queued intent is what actually creates the authorize screen; the tap alone
        // only queues it.
        PluginAuthActivity auth = (PluginAuthActivity) AppDriver.launch(started(PluginAuthActivity.class));
        assertEquals("您将授权\"满减促销\"", ((TextView) auth.findViewById(R.id.txt_auth_title)).getText().toString());

        auth.findViewById(R.id.link_protocol).performClick();
        Intent terms = started(ServiceTermsActivity.class);
        assertEquals("Oauth2认证-示例网店", terms.getStringExtra("title"));
        Activity termsPage = AppDriver.launch(terms);
        assertEquals("file:///android_asset/serviceContract.html",
                shadowOf((WebView) findWeb(termsPage.getWindow().getDecorView())).getLastLoadedUrl());

        StubServer.stop();
        try {
            auth.findViewById(R.id.btn_authorize).performClick();
            assertTrue(AppDriver.await(() -> ShadowToast.showedToast("网络出现异常,授权失败！")));
        } finally {
            StubServer.start();
        }
        // an unreadable answer: its one message, no success after it
        ShadowToast.reset();
        StubServer.cutNextAnswer();
        auth.findViewById(R.id.btn_authorize).performClick();
        assertTrue(AppDriver.await(() -> ShadowToast.showedToast("网络出现异常,授权失败！")));
        assertFalse(ShadowToast.showedToast("返回数据出现异常，授权失败！"));
        // With the server answering normally again, the third authorize succeeds, opens the page
        // and finishes the authorize screen.
        auth.findViewById(R.id.btn_authorize).performClick();
        String url = pluginPage("2011");
        assertTrue(auth.isFinishing());
        // authorized now: the work platform opens it straight away, with the same code
        tapPlugin(home, "满减促销");
        // An equal URL shows that the second open reuses the same code.
        assertEquals(url, pluginPage("2011"));
    }

    @Test
    public void pluginStatusBroadcastsShowTheRealStatus() {
        HomeActivity home = loadedHome();
        // the user opens a recommended service's details and orders it; leaving the payment page
        // reloads its status (updatePluginStatus): the work platform now says it is being paid for
        tapPlugin(home, "订单打印助手");
        // Consuming the details launch keeps the queue clear for the launches checked later.
        started(PluginDetailsActivity.class);
        order("1002", "FW_1002-3");
        Intent pay = new Intent(home, PluginInfoWebActivity.class);
        pay.putExtra("title", "订单支付");
        pay.putExtra("link_url", "https://services.example/pay?orderId=" + orderOf("1002"));
        pay.putExtra("pid", "1002");
        // Destroying the payment page right after setup is what triggers the status reload.
        org.robolectric.Robolectric.buildActivity(PluginInfoWebActivity.class, pay).setup().destroy();
        // The status update is asynchronous, so each poll taps again and idles until the
        // payment-in-progress toast shows.
        assertTrue(AppDriver.await(() -> {
            tapPlugin(home, "订单打印助手");
            AppDriver.idleFor(10);
            return "当前应用正处于付款确认状态，请稍后重试！".equals(ShadowToast.getTextOfLatestToast());
        }));

        // paid: the order-success page sends updateMplugin (no status); the list comes again from the server
        assertTrue(StubServer.markOrderPaid(orderOf("1002")));
        Intent done = new Intent(home, PluginInfoWebActivity.class);
        done.putExtra("title", "订购成功");
        done.putExtra("link_url", "https://services.example/app/1002");
        done.putExtra("pid", "1002");
        // The page is only set up, not destroyed. The grid is then polled until the list reloaded
        // from the server shows the now-paid service.
        org.robolectric.Robolectric.buildActivity(PluginInfoWebActivity.class, done).setup();
        assertTrue(AppDriver.await(() -> gridNames(home).contains("订单打印助手")));
    }
}
