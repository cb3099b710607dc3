/*
 * Robolectric tests that drive the plugin market flows through the app's own activities against
 * StubServer. The flows covered are my services grouped by category, the category list, sorted and
 * paged market lists, search, details, ordering and paying, appraisals, comments and desk
 * settings. Each test starts from the signed-in state that signedIn sets, builds Home, then moves
 * from screen to screen by clicking views and following the activity AppDriver reports as started.
 * Small helpers read rows out of PullToRefreshListView adapters past their header views. Most
 * checks wait through AppDriver.await because loads finish asynchronously. State carries between
 * steps through the local PluginFavDao, prefs, the latest toast, and StubServer's orders and
 * comments.
 */
package com.taltevik.jdmbp.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.AppDriver;
import com.taltevik.jdmbp.db.PluginFavDao;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.PluginType;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The plugin market jobs, driven from the screens that offer them. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /**
     * Runs before every test. A test that needs another account calls signIn again, which
     * overwrites this state.
     */
    @Before
    public void signedIn() {
        signIn("demo");
    }

    /** The state the sign-in job leaves, with the toast gate open as a tap on Home opens it. */
    private static void signIn(String pin) {
        // Signs the given account in through AppDriver; the two flags set next are static, so each
        // call replaces whatever a previous call left.
        AppDriver.signIn(pin);
        AppApplication.setInactive(true);
        AppApplication.splashShown = true;
    }

    private static HomeActivity home() {
        // setup() takes Home through create, start and resume; the 100 ms idle before returning
        // gives work posted during setup a chance to run before a test reads views.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppDriver.idleFor(100);
        return home;
    }

    private static View pluginsTab(HomeActivity home) {
        // Index 1 of Home's fragments is the one these tests treat as the plugin tab: it holds the
        // my-services list, the category list and the two tab buttons.
        return home.fragments.get(1).getView();
    }

    private static ExpandableListAdapter myServices(View tab) {
        // The adapter is read anew on each call, so a test polling it inside await sees an adapter
        // set after a load rather than an earlier one.
        return ((ExpandableListView) tab.findViewById(R.id.myplugin_expandableList)).getExpandableListAdapter();
    }

    private static <T extends Activity> T follow(Class<T> type) {
        // Compares classes with equals, so a subclass of the expected activity fails the check as
        // well.
        Activity next = AppDriver.follow();
        assertNotNull("nothing started", next);
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    private static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // The wrapped ListView counts header views in its positions, so data row i sits at i plus
        // the header count; null as convertView makes the adapter build a fresh view that is not
        // attached to the list.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Counts data rows only. For example, an adapter count of 12 with one header and one
        // footer gives 10. With no adapter yet it gives 0, so await conditions can poll it before
        // the first load.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String name(PullToRefreshListView list, int i) {
        // Reads the name text from a freshly built row, so it reflects the adapter's data even for
        // rows not laid out.
        return ((TextView) row(list, i).findViewById(R.id.middle_name_textview)).getText().toString();
    }

    /** The texts of the rows the list has laid out on the screen, in order: none while its inner list is hidden. */
    private static List<String> drawn(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // isShown is false when the list or any ancestor is not visible, so a list behind another
        // tab reports no rows; AppDriver.texts then gives the laid-out order, which can lag behind
        // the adapter.
        return lv.isShown() ? AppDriver.texts(lv) : new ArrayList<>();
    }

    private static Button firstButton(View view) {
        // Depth-first and in child order: the view itself is checked first, then each child's
        // subtree; null when the tree has no Button.
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) view).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * A pull-up released at the list's end: what the library does on ACTION_UP past the footer
     * (its touch tracking does not run under Robolectric's layout), i.e. current mode
     * PULL_FROM_END, then the app's OnRefreshListener.
     */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) {
        try {
            // Both fields are private to PullToRefreshBase; if the library renames them, the
            // NoSuchFieldException ends up as an IllegalStateException that fails the test.
            java.lang.reflect.Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
            mode.setAccessible(true);
            // The mode is set before the listener runs so that anything reading the list's current
            // mode inside onRefresh sees PULL_FROM_END, as after a real pull-up.
            mode.set(list, PullToRefreshBase.Mode.PULL_FROM_END);
            java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean toast(String text) {
        // Only the latest toast counts; text is the receiver, so no toast at all (null) gives
        // false rather than an exception.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static PluginListActivity market(int tid, String name) {
        PluginType type = new PluginType();
        type.setId(tid);
        type.setName(name);
        // Opens the market list straight from a PluginType extra built here, without passing
        // through the category list; the name given becomes the type's name.
        Intent intent = new Intent(AppApplication.getContext(), PluginListActivity.class).putExtra("pluginType", type);
        PluginListActivity list = (PluginListActivity) AppDriver.launch(intent);
        // Fails with the latest toast's text as the message, so a load that ends in an error toast
        // shows that toast in the failure.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppDriver.await(() -> rows(list.salesListView) > 0));
        return list;
    }

    private static PluginDetailsActivity details(PluginListActivity list, String serviceName) {
        // Scans the sales list only, and stops at the first row whose name matches.
        for (int i = 0; i < rows(list.salesListView); i++) {
            if (name(list.salesListView, i).equals(serviceName)) {
                row(list.salesListView, i).performClick();
                PluginDetailsActivity details = follow(PluginDetailsActivity.class);
                // The details screen fills versionList once its version data has arrived, so a
                // non-null list is the sign that loading is done.
                assertTrue(AppDriver.await(() -> details.versionList != null));
                return details;
            }
        }
        // Reached when no row of the loaded sales list has that name, including when the service
        // would only appear on a later page.
        throw new AssertionError(serviceName + " not listed");
    }

    @Test
    public void myServicesByCategoryAndAllServices() {
        HomeActivity home = home();
        View tab = pluginsTab(home);
        // Waits for both the stored favourites and the adapter: the DAO can hold all four before
        // the adapter has its pending child in group 3.
        assertTrue(AppDriver.await(() -> new PluginFavDao().listFavs("demo").size() == 4
                && myServices(tab).getChildrenCount(3) == 1));
        ExpandableListAdapter groups = myServices(tab);
        ExpandableListView list = tab.findViewById(R.id.myplugin_expandableList);
        // Five groups for the demo account; the checks below use group 0 for a bought service, 2
        // for an expired one, 3 for one awaiting payment, and 4 for an empty one.
        assertEquals(5, groups.getGroupCount());
        assertTrue(AppDriver.texts(groups.getGroupView(0, true, null, list)).contains("店铺运营"));
        List<String> bought = AppDriver.texts(groups.getChildView(0, 0, false, null, list));
        assertTrue(bought.toString(), bought.contains("商品批量管家") && bought.contains("打开应用"));
        // An expired service shows a renew action and an expiry text alongside its name.
        List<String> expired = AppDriver.texts(groups.getChildView(2, 0, false, null, list));
        assertTrue(expired.toString(), expired.contains("生意参谋") && expired.contains("续订") && expired.contains("已经到期"));
        // A service with a payment still being confirmed shows "确认中" on its row.
        View pending = groups.getChildView(3, 0, false, null, list);
        assertTrue(AppDriver.texts(pending).contains("确认中"));
        // Tapping open on a pending service only toasts: the next check finds no activity started.
        pending.findViewById(R.id.right_open_button).performClick();
        assertTrue(AppDriver.await(() -> toast("当前应用正处于付款确认状态，请稍后重试！")));
        assertNull(AppDriver.nextStarted());
        assertEquals(0, groups.getChildrenCount(4));

        // The all-services tab swaps visibility: the category list is shown and the my-services
        // list is GONE.
        tab.findViewById(R.id.tab_allservice_button).performClick();
        PullToRefreshListView types = tab.findViewById(R.id.plugintype_listView);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Six category rows, the last being "客户关系管理"; the laid-out rows appear later than the
        // adapter, hence the wait on drawn.
        assertEquals(6, rows(types));
        assertTrue(AppDriver.texts(row(types, 5)).contains("客户关系管理"));
        assertTrue(AppDriver.await(() -> drawn(types).contains("所有服务")));
        tab.findViewById(R.id.tab_myservice_button).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, types.getVisibility());
    }

    @Test
    public void noServicesShowsAllServicesAndTheNotice() {
        // Replaces the demo sign-in from the @Before with an account that has no services.
        signIn("shopstaff");
        HomeActivity home = home();
        View tab = pluginsTab(home);
        PullToRefreshListView types = tab.findViewById(R.id.plugintype_listView);
        assertTrue(AppDriver.await(() -> drawn(types).contains("所有服务")));
        // With nothing bought, the tab starts on all services and keeps the my-services list GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.myplugin_expandableList).getVisibility());
        tab.findViewById(R.id.tab_myservice_button).performClick();
        // The my-services tab button then toasts instead of switching lists.
        assertTrue(AppDriver.await(() -> toast("当前没有服务，请到服务市场订购！")));
    }

    @Test
    public void categorySortedByTabsWithPaging() {
        HomeActivity home = home();
        View tab = pluginsTab(home);
        tab.findViewById(R.id.tab_allservice_button).performClick();
        PullToRefreshListView types = tab.findViewById(R.id.plugintype_listView);
        assertTrue(AppDriver.await(() -> rows(types) == 6));
        ListView lv = types.getRefreshableView();
        // Position 1 is a raw ListView position, which counts header views; it opens the category
        // whose title is checked below as "所有服务".
        lv.performItemClick(null, 1, 0);
        PluginListActivity market = follow(PluginListActivity.class);
        // The first page of the sales-sorted list holds ten services.
        assertTrue(AppDriver.await(() -> rows(market.salesListView) == 10));
        assertEquals("所有服务", ((TextView) market.findViewById(R.id.title_center_txt)).getText().toString());
        assertEquals("生意参谋", name(market.salesListView, 0));

        // Tapping the active sales tab again flips its direction, shown by the arrow in its label,
        // and reloads from the first page with a different first row.
        market.tabSalesButton.performClick();
        assertEquals("销量↑", market.tabSalesButton.getText().toString());
        assertTrue(AppDriver.await(() -> rows(market.salesListView) == 10 && name(market.salesListView, 0).equals("短信营销")));
        // The first pull-up loads the next page, adding two rows for 12 in all.
        pullUp(market.salesListView);
        assertTrue(AppDriver.await(() -> rows(market.salesListView) == 12));
        // A second pull-up finds no further page: it toasts and leaves the 12 rows as they were.
        pullUp(market.salesListView);
        assertTrue(AppDriver.await(() -> toast("当前已经是最后一页!")));
        assertEquals(12, rows(market.salesListView));

        // Each sort tab has its own list; the price tab shows the price list and loads it on first
        // use.
        market.tabPriceButton.performClick();
        assertEquals(View.VISIBLE, market.priceListView.getVisibility());
        assertTrue(AppDriver.await(() -> rows(market.priceListView) == 10));
        assertEquals("短信营销", name(market.priceListView, 0));
        // The laid-out order is checked as well as the adapter's, so a list that kept its old
        // layout after the load would fail here.
        assertTrue(AppDriver.await(() -> drawn(market.priceListView).indexOf("短信营销") == 0));
        // A second tap on the price tab flips it to ascending, which puts "库存同步" first both in the
        // adapter and on screen.
        market.tabPriceButton.performClick();
        assertEquals("价格↑", market.tabPriceButton.getText().toString());
        assertTrue(AppDriver.await(() -> name(market.priceListView, 0).equals("库存同步")
                && drawn(market.priceListView).indexOf("库存同步") == 0));

        market.tabAppraiseButton.performClick();
        assertTrue(AppDriver.await(() -> rows(market.appraiseListView) == 10));
        assertEquals("商品批量管家", name(market.appraiseListView, 0));
        assertTrue(AppDriver.await(() -> drawn(market.appraiseListView).indexOf("商品批量管家") == 0));
        // With the appraise tab active the price list is hidden, so it shows no laid-out rows.
        assertTrue(drawn(market.priceListView).isEmpty());
        // Going back to the sales tab keeps the 12 rows loaded earlier rather than reloading the
        // first page.
        market.tabSalesButton.performClick();
        assertEquals(View.VISIBLE, market.salesListView.getVisibility());
        assertEquals(12, rows(market.salesListView));
    }

    @Test
    public void searchFromACategory() {
        home();
        PluginListActivity market = market(2, "店铺运营");
        market.findViewById(R.id.set_right_layout).performClick();
        SearchResultActivity search = follow(SearchResultActivity.class);
        // The title bar's right-hand layout opens search with the category id carried as the
        // string "2", not as a number.
        assertEquals("2", search.categoryId);
        // An empty keyword is rejected at once: the toast is checked without waiting.
        search.findViewById(R.id.search_submit_imagebutton).performClick();
        assertTrue(toast("搜索关键字不能为空！"));

        search.searchInput.setText("云帆");
        search.findViewById(R.id.search_submit_imagebutton).performClick();
        // Searching "云帆" within category 2 yields two services.
        assertTrue(AppDriver.await(() -> rows(search.listView) == 2));
        assertEquals("商品批量管家", name(search.listView, 0));
        List<String> free = AppDriver.texts(row(search.listView, 1));
        // The free service's price must read as zero per month; the pattern accepts "0元/月",
        // "0.0元/月" and the same with a leading "[".
        assertTrue(free.toString(), free.contains("库存同步") && free.stream().anyMatch(t -> t.matches("\\[?0(\\.0+)?元/月")));
        // a price section of one value shows on a reused row too
        ((PluginFav) search.results.get(1)).setPriceSection("[5]");
        // The result at index 1 now carries a one-value price section "[5]"; its row is rebuilt
        // into the view built for row 0, which takes the adapter's convertView path.
        View reused = row(search.listView, 0);
        ListView lv = search.listView.getRefreshableView();
        // Passing a non-null view as convertView makes the adapter fill that existing view instead
        // of building a new one.
        lv.getAdapter().getView(1 + lv.getHeaderViewsCount(), reused, lv);
        assertTrue(AppDriver.texts(reused).contains("5元/月"));
        // A pull-up on the search results asks for a next page; with none, the toast appears and
        // the two rows stay.
        pullUp(search.listView);
        assertTrue(AppDriver.await(() -> toast("未查询到相关服务！")));
        assertEquals(2, rows(search.listView));

        // Cleared because the next search ends in the same toast text, and await would otherwise
        // match the earlier one at once.
        ShadowToast.reset();
        search.searchInput.setText("生意参谋");
        search.findViewById(R.id.search_submit_imagebutton).performClick();
        assertTrue(AppDriver.await(() -> toast("未查询到相关服务！")));
        assertEquals(0, rows(search.listView));

        // a double tap on search leaves no loading dialog behind
        search.searchInput.setText("云帆");
        // Two taps in a row start two searches; the wait below passes once every dialog
        // Robolectric saw shown has been dismissed.
        search.findViewById(R.id.search_submit_imagebutton).performClick();
        search.findViewById(R.id.search_submit_imagebutton).performClick();
        assertTrue(AppDriver.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));

        // both screens closed are no longer held
        AppDriver.close(search);
        AppDriver.close(market);
        assertFalse(AppDriver.held(search));
        assertFalse(AppDriver.held(market));
    }

    @Test
    public void detailsFromMyServicesAndTheMarket() {
        HomeActivity home = home();
        // Waits for the favourites load so that the setDefault below changes a row that is already
        // stored.
        assertTrue(AppDriver.await(() -> new PluginFavDao().listFavs("demo").size() == 4));
        // the user hid 1001 from the desk; the details must show the cached row, not the list's copy
        new PluginFavDao().setDefault("1001", 0, "demo");
        PluginListActivity market = market(2, "店铺运营");
        PluginDetailsActivity details = details(market, "商品批量管家");
        // 0 here comes from the stored row changed above, not from the market list's copy of the
        // service.
        assertEquals(0, details.plugin.getIsDefault());
        assertEquals("打开应用", details.openButton.getText().toString());
        assertEquals(View.VISIBLE, details.appraiseButton.getVisibility());
        // Two versions; the price shown is for the version and period selected by default, and
        // period 1 of the two is "一季度".
        assertEquals(2, details.versionList.size());
        assertEquals("19.9元", details.priceView.getText().toString());
        assertEquals(2, details.dateGridView.getAdapter().getCount());
        assertTrue(AppDriver.texts(details.dateGridView.getAdapter().getView(1, null, details.dateGridView)).contains("一季度"));
        assertTrue(AppDriver.texts(details.versionGridView.getAdapter().getView(1, null, details.versionGridView)).contains("高级版"));

        // The description row starts PluginInfoWebActivity with the description in the "content"
        // extra; nextStarted yields that intent without building the activity.
        details.findViewById(R.id.plugindetails_list_layout).performClick();
        Intent info = AppDriver.nextStarted();
        // Compared by class name because the started intent names its component rather than
        // holding a class.
        assertEquals(PluginInfoWebActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("content").contains("一次修改上百个商品"));
        // The supplier row opens SupplierActivity, whose texts carry the supplier's name, phone
        // and email.
        details.findViewById(R.id.pluginsupplier_list_layout).performClick();
        SupplierActivity supplier = follow(SupplierActivity.class);
        List<String> contact = AppDriver.texts(supplier);
        assertTrue(contact.toString(), contact.contains("云帆软件") && contact.contains("400-100-1001")
                && contact.contains("service@yunfan.example"));
        // After close, AppDriver no longer holds the details screen.
        AppDriver.close(details);
        assertFalse(AppDriver.held(details));
    }

    @Test
    public void orderPayAndStatusBroadcast() {
        HomeActivity home = home();
        View tab = pluginsTab(home);
        assertTrue(AppDriver.await(() -> new PluginFavDao().listFavs("demo").size() == 4));
        PluginListActivity market = market(2, "店铺运营");
        PluginDetailsActivity details = details(market, "订单打印助手");
        assertEquals("订购", details.openButton.getText().toString());
        // Taps the first Button inside period cell 1 ("一季度"), which reprices the default version
        // to 27.0元; the order below carries 90 days.
        firstButton(details.dateGridView.getAdapter().getView(1, null, details.dateGridView)).performClick();
        assertEquals("27.0元", details.priceView.getText().toString());
        details.openButton.performClick();
        ActivityController<PluginInfoWebActivity> pay;
        Intent payIntent = null;
        final Intent[] next = new Intent[1];
        // The intent is stored through an array because a lambda may only capture effectively
        // final locals; the wait ends once the order call has started the pay page.
        assertTrue(AppDriver.await(() -> (next[0] = AppDriver.nextStarted()) != null));
        payIntent = next[0];
        assertEquals("订单支付", payIntent.getStringExtra("title"));
        assertEquals("1002", payIntent.getStringExtra("pid"));
        // StubServer appends orders, so the last entry is the one just placed: for service 1002,
        // 90 days, unpaid, with its payUrl passed as link_url.
        Map<String, Object> order = StubServer.orders().get(StubServer.orders().size() - 1);
        assertEquals("1002", order.get("serviceId"));
        assertEquals(90L, ((Number) order.get("days")).longValue());
        assertEquals(Boolean.FALSE, order.get("paid"));
        assertEquals(order.get("payUrl"), payIntent.getStringExtra("link_url"));
        // The pay page is built from that intent with its own controller, so the test decides when
        // it is left.
        pay = Robolectric.buildActivity(PluginInfoWebActivity.class, payIntent).setup();

        // left unpaid: leaving the page reports 确认中 (4)
        pay.pause().stop().destroy();
        assertTrue(AppDriver.await(() -> "确认中".equals(details.openButton.getText().toString())));
        // The status change also reaches the market list's copy of the service, as status 4.
        assertEquals(4, market.pluginFav.getStatus());

        // Marks the order paid at the server only; the app still shows "确认中", so a tap on open
        // toasts the payment-confirmation message.
        assertTrue(StubServer.markOrderPaid((String) order.get("orderId")));
        details.openButton.performClick();
        assertTrue(AppDriver.await(() -> toast("当前应用正处于付款确认状态，请稍后重试！")));
        // Opening and leaving the pay page again makes the app check once more; now paid, the
        // button reads "打开应用" and rating is offered.
        pay = Robolectric.buildActivity(PluginInfoWebActivity.class, payIntent).setup();
        pay.pause().stop().destroy();
        assertTrue(AppDriver.await(() -> "打开应用".equals(details.openButton.getText().toString())));
        assertEquals(View.VISIBLE, details.appraiseButton.getVisibility());
        // The market list's row for the service shows "打开应用" too.
        assertTrue(AppDriver.texts(row(market.salesListView, rowOf(market, "订单打印助手"))).contains("打开应用"));

        // a free one: 订购成功 reloads my services at once
        PluginDetailsActivity free = details(market, "库存同步");
        free.openButton.performClick();
        PluginInfoWebActivity done = follow(PluginInfoWebActivity.class);
        assertEquals("订购成功", done.title);
        assertEquals("1003", done.pluginId);
        // Four favourites grow to six with the two services ordered in this test.
        assertTrue(AppDriver.await(() -> new PluginFavDao().listFavs("demo").size() == 6));
        // "订购成功" reloads my services at once: group 0 now has three children.
        assertTrue(AppDriver.await(() -> myServices(tab).getChildrenCount(0) == 3));
    }

    private static int rowOf(PluginListActivity market, String serviceName) {
        for (int i = 0; i < rows(market.salesListView); i++) {
            if (name(market.salesListView, i).equals(serviceName)) return i;
        }
        // -1 when no loaded sales row has that name.
        return -1;
    }

    @Test
    public void orderChecks() {
        home();
        // Category 1401 holds a service awaiting payment confirmation and another to order.
        PluginListActivity market = market(1401, "店铺装修");
        PluginDetailsActivity pending = details(market, "旺铺模板");
        assertEquals("确认中", pending.openButton.getText().toString());
        pending.openButton.performClick();
        assertTrue(AppDriver.await(() -> toast("当前应用正处于付款确认状态，请稍后重试！")));

        PluginDetailsActivity other = details(market, "图片空间");
        List<com.taltevik.jdmbp.domain.PluginVersion> versions = new ArrayList<>();
        com.taltevik.jdmbp.domain.PluginVersion bad = new com.taltevik.jdmbp.domain.PluginVersion();
        // A version whose price "[价格]" is not a number, put in place of the loaded versions and
        // selected directly.
        bad.setItemCode("X-1");
        bad.setItemId(1);
        bad.setItemName("坏版本");
        bad.setChargeDays("[30]");
        bad.setPrice("[价格]");
        versions.add(bad);
        // selectVersion reads versionList, so it is replaced first.
        other.versionList = versions;
        other.selectVersion(versions, 0);
        // An unparseable price is shown as "未知价格" followed by the currency unit.
        assertEquals("未知价格元", other.priceView.getText().toString());
        // The order count is taken before the tap so the check below proves no order reached the
        // server.
        int before = StubServer.orders().size();
        other.openButton.performClick();
        // The order is refused with a toast asking for a valid period.
        assertTrue(AppDriver.await(() -> toast("请选择有效周期！")));
        assertEquals(before, StubServer.orders().size());
    }

    @Test
    public void appraisalsPaged() {
        home();
        PluginListActivity market = market(2, "店铺运营");
        PluginDetailsActivity details = details(market, "商品批量管家");
        // The appraisal row on the details screen opens the paged appraisal list for that service.
        details.findViewById(R.id.pluginappraise_list_layout).performClick();
        PluginAppraiseActivity appraise = follow(PluginAppraiseActivity.class);
        // Three appraisals, which fit on one page; row 0 holds a support comment.
        assertTrue(AppDriver.await(() -> rows(appraise.listView) == 3));
        List<String> first = AppDriver.texts(row(appraise.listView, 0));
        assertTrue(first.toString(), first.contains("客服响应及时。") && first.contains("shop_wang"));
        // an evening comment keeps its evening time (24-hour clock)
        assertTrue(AppDriver.await(() -> drawn(appraise.listView).contains("2015-03-01 21:40:00")));
        // A pull-up on a list that already holds everything toasts the last-page message and adds
        // nothing.
        pullUp(appraise.listView);
        assertTrue(AppDriver.await(() -> toast("当前已经是最后一页!")));
        assertEquals(3, rows(appraise.listView));

        // a service the market no longer has: the server's word, not an empty last page
        PluginFav gone = new PluginFav();
        // A service id the server does not know; the screen is launched directly with only the pid
        // set.
        gone.setPid("9999");
        AppDriver.launch(new Intent(AppApplication.getContext(), PluginAppraiseActivity.class).putExtra("plugin", gone));
        assertTrue(AppDriver.await(() -> toast("服务不存在")));
    }

    @Test
    public void rateAndComment() {
        home();
        PluginListActivity market = market(2, "店铺运营");
        PluginDetailsActivity details = details(market, "商品批量管家");
        details.appraiseButton.performClick();
        AddCommentActivity add = follow(AddCommentActivity.class);
        // An empty comment is rejected at once, with no wait before the toast check.
        add.findViewById(R.id.addcomment_button).performClick();
        assertTrue(toast("评论内容不能为空！"));
        ((RatingBar) add.findViewById(R.id.ratingbar_quality)).setRating(5);
        ((RatingBar) add.findViewById(R.id.ratingbar_attritude)).setRating(4);
        ((RatingBar) add.findViewById(R.id.ratingbar_describeCorrespond)).setRating(3);
        ((TextView) add.findViewById(R.id.comment_edittext)).setText("批量改价很好用");
        // Submits three ratings and the text; the screen finishes once the server accepts it.
        add.findViewById(R.id.addcomment_button).performClick();
        assertTrue(AppDriver.await(() -> add.isFinishing()));
        assertTrue(toast("评论成功"));
        // StubServer keeps comments per service id; the first one for 1001 is the comment just
        // sent.
        Map<String, Object> stored = StubServer.comments("1001").get(0);
        assertEquals("批量改价很好用", stored.get("content"));
        assertEquals("demo", stored.get("evaluatorPin"));
        // The attitude rating of 4 is sent as serviceAttritude.
        assertEquals(4L, ((Number) stored.get("serviceAttritude")).longValue());

        // The new comment joins the three seeded ones and is listed first.
        details.findViewById(R.id.pluginappraise_list_layout).performClick();
        PluginAppraiseActivity appraise = follow(PluginAppraiseActivity.class);
        assertTrue(AppDriver.await(() -> rows(appraise.listView) == 4));
        assertTrue(AppDriver.texts(row(appraise.listView, 0)).contains("批量改价很好用"));
    }

    @Test
    public void deskSettingsFromSettings() {
        HomeActivity home = home();
        assertTrue(AppDriver.await(() -> new PluginFavDao().listFavs("demo").size() == 4));
        // Found through Home itself, which searches every attached fragment's views.
        View row = home.findViewById(R.id.setting_plugin);
        assertEquals("服务设置", ((TextView) row).getText().toString());
        row.performClick();
        // The settings screen is built from the started intent with its own controller so its
        // close can be driven below.
        ActivityController<MyPluginSettingActivity> controller =
                Robolectric.buildActivity(MyPluginSettingActivity.class, AppDriver.nextStarted()).setup();
        MyPluginSettingActivity setting = controller.get();
        ExpandableListAdapter groups = setting.expandableListView.getExpandableListAdapter();
        // Per group, one service for groups 0 and 1 and none for group 2; the child in group 0 is
        // "商品批量管家", shown on the desk.
        assertEquals(1, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
        assertEquals(0, groups.getChildrenCount(2));
        View child = groups.getChildView(0, 0, false, null, setting.expandableListView);
        assertTrue(AppDriver.texts(child).contains("商品批量管家"));
        android.widget.CompoundButton toggle = child.findViewById(R.id.right_switch);
        assertTrue(toggle.isChecked());
        // Switching it off writes isDefault 0 to the DAO at once and sets "pluginSetting" to "1"
        // as a pending upload.
        toggle.performClick();
        assertEquals(0, new PluginFavDao().findFav("demo", "1001").getIsDefault());
        assertEquals("1", PrefUtils.getString("pluginSetting"));

        controller.pause().stop().destroy();
        // Closing the screen sends the setting; the pref returns to "0" once the send is done.
        assertTrue(AppDriver.await(() -> "0".equals(PrefUtils.getString("pluginSetting"))));
        // my services reloaded from the server keep 1001 off the desk
        new PluginFavDao().setDefault("1001", 1, "demo");
        // After the local row is put back to 1, the "updateMplugin" local broadcast makes the app
        // reload my services, and the server's copy sets it to 0 again.
        android.support.v4.content.LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("updateMplugin"));
        assertTrue(AppDriver.await(() -> new PluginFavDao().findFav("demo", "1001").getIsDefault() == 0));
    }
}
