/*
 * Robolectric tests for the settings flows on Home and on the splash screen: version check,
 * download and install, account details, feedback, about and terms, and the crash handler. They
 * are driven through AppDriver, StubServer and Robolectric shadows for toasts, dialogs, external
 * storage state and connectivity. The helpers home, open, dialog and toast sign in, follow a row's
 * launch and poll for message dialogs or toasts. StubServer.setLatestVersion picks the update
 * dialog each test expects. Some tests change shared state such as preferences, storage state,
 * network info or the default uncaught-exception handler, and only the crash test puts its handler
 * back.
 */
package com.taltevik.jdmbp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.AppDriver;
import com.taltevik.jdmbp.component.CrashHandler;
import com.taltevik.jdmbp.db.ShopDao;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import stubserver.StubServer;

/** Version check and download, account info, feedback, about, crash handler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /** Home for "demo", signed in at the stand-in, as the sign-in job leaves it. */
    private static HomeActivity home() {
        AppDriver.signIn("demo");
        // setup runs Home through create, start and resume, so its views exist before any row is
        // tapped.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a Settings row and opens the screen it starts. */
    private static Activity open(HomeActivity home, int row) {
        // The empty loop drains every queued launch, so the following call sees only the screen
        // this tap starts.
        while (AppDriver.nextStarted() != null) {
        }
        home.findViewById(row).performClick();
        return AppDriver.follow();
    }

    private static Dialog dialog(String startsWith) {
        // The loop polls until the latest dialog is showing and its message starts with the
        // prefix. The trailing assignment stores the dialog and is always true. Because await's
        // result is ignored, the method returns null if no such dialog appears.
        final Dialog[] found = new Dialog[1];
        AppDriver.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog that is missing, hidden or has no message view gives a null view, so that
            // poll returns false.
            TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textView_messagedialog_message);
            return v != null && v.getText().toString().startsWith(startsWith) && (found[0] = d) != null;
        });
        return found[0];
    }

    private static boolean toast(String text) {
        // This is true only if, at some poll, the most recent toast equals text exactly. A later
        // toast hides an earlier one.
        return AppDriver.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the off case changes anything: clearing both mobile and Wi-Fi network info makes
        // the app see no connection. The callers here only ever pass false.
        if (!on) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        }
    }

    /** Settings → check for a new version: newest; newer → offer → download → installer. */
    @Test
    public void checkVersionFromSettingsDownloadsAndInstalls() throws Exception {
        HomeActivity home = home();
        // Both versions equal the app's own 1.0.0 (feedback reports that appVersion), so the check
        // answers that the app is current.
        StubServer.setLatestVersion("1.0.0", "1.0.0");
        home.findViewById(R.id.setting_newversion).performClick();
        assertTrue(toast("当前已是最新版本"));

        StubServer.setLatestVersion("1.1.0", "1.0.0");
        // Mounted external storage lets the download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.setting_newversion).performClick();
        Dialog offer = dialog("有新的版本，是否更新？\n1. 新增服务市场搜索");
        assertNotNull(offer);
        offer.findViewById(R.id.button_meesagedialog_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增服务市场搜索\n2. 修复已知问题",
                ((TextView) progress.findViewById(R.id.textView_messagedialog_message)).getText().toString());
        assertEquals("取消下载", ((TextView) progress.findViewById(R.id.button_meesagedialog_cancel)).getText().toString());

        Intent[] next = new Intent[1];
        // The installer launch is an ACTION_VIEW intent with the APK MIME type and a file URI
        // pointing to download/newJDMBP.apk on external storage.
        assertTrue(AppDriver.await(() -> (next[0] = AppDriver.nextStarted()) != null));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "download/newJDMBP.apk");
        assertEquals("file://" + apk, next[0].getDataString());
        // Reading the entry from the saved archive shows that the file on disk is the package the
        // server sent for 1.1.0.
        try (ZipFile zip = new ZipFile(apk)) {
            String content = new String(zip.getInputStream(zip.getEntry("stand-in-update.txt")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(content.startsWith("JDMBP update 1.1.0\n"));
        }
        assertTrue(home.isFinishing());
        // await's result is ignored here; the assertion on the next line checks that the progress
        // dialog closed.
        AppDriver.await(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
    }

    /** The version check on the splash: a download error and missing storage reach the callback. */
    @Test
    public void downloadErrorAndMissingStorageOnSplash() {
        AppDriver.backEnd();
        // With islogined false, the splash moves on to the login screen once the update path ends.
        PrefUtils.putBoolean("islogined", false);
        Application app = RuntimeEnvironment.getApplication();
        // The app's launcher intent starts it at the splash, where this version check runs.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // optional, storage not mounted: error toast, then on to the login screen
        StubServer.setLatestVersion("1.1.0", "1.0.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity splash = AppDriver.launch(launcher);
        dialog("有新的版本").findViewById(R.id.button_meesagedialog_ok).performClick();
        assertTrue(toast("下载更新包出错！"));
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.await(() -> {
            // Each poll idles 250 ms, so any delay the splash uses before starting the next screen
            // can pass.
            AppDriver.idleFor(250);
            return (next[0] = AppDriver.nextStarted()) != null;
        }));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

        // required, the offered file is gone when the download starts: error toast, the app closes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 2.0.0/2.0.0 answer produces the required-update dialog rather than the optional one.
        StubServer.setLatestVersion("2.0.0", "2.0.0");
        splash = AppDriver.launch(launcher);
        Dialog offer = dialog("有重要更新版本");
        StubServer.setLatestVersion("2.0.1", "2.0.1");
        // Clearing old toasts ensures the error toast checked next comes from this download.
        ShadowToast.reset();
        offer.findViewById(R.id.button_meesagedialog_ok).performClick();
        assertTrue(toast("下载更新包出错！"));
        assertTrue(splash.isFinishing());
    }

    /** The version check on Home: no network, a required update whose cancel closes the app. */
    @Test
    public void homeVersionCheckWithoutNetworkAndRequiredCancel() {
        HomeActivity home = home();
        StubServer.setLatestVersion("2.0.0", "2.0.0");
        home.findViewById(R.id.setting_newversion).performClick();
        // The newline is part of the prefix, so this match needs the full required-update first
        // line.
        Dialog offer = dialog("有重要更新版本，请立即更新！\n");
        assertEquals("立即更新", ((TextView) offer.findViewById(R.id.button_meesagedialog_ok)).getText().toString());
        // Cancel on a required update both dismisses the dialog and finishes Home.
        offer.findViewById(R.id.button_meesagedialog_cancel).performClick();
        assertFalse(offer.isShowing());
        assertTrue(home.isFinishing());

        home = home();
        network(false);
        home.findViewById(R.id.setting_newversion).performClick();
        // This is read without polling, so the no-network toast must already show by the time the
        // click returns.
        assertEquals("网络连接不可用，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    /** Settings → account: pin, shop name, opening date and the round logo of the saved shop row. */
    @Test
    public void accountShowsTheShopTheWorkPlatformSaved() {
        HomeActivity home = home();
        // Home's loading saves demo's shop row. Waiting for it keeps the account screen from
        // reading an empty table.
        assertTrue(AppDriver.await(() -> new ShopDao().findShop("demo") != null));
        Activity account = open(home, R.id.setting_user_manager);
        assertEquals(SettingUserManagerActivity.class, account.getClass());
        assertEquals("demo", text(account, R.id.username_textview));
        assertEquals("示例数码专营店", text(account, R.id.shopname_textview_right));
        assertEquals("2013.06.18", text(account, R.id.shopdate_textview_right));
        ImageView logo = account.findViewById(R.id.userlogo_imageview);
        // The logo loads asynchronously. A 32-pixel-wide bitmap means the rounded version is in
        // place.
        assertTrue(AppDriver.await(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 32));
        Bitmap round = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Shifting an ARGB pixel right by 24 leaves its alpha byte, e.g. 0x00FFFFFF gives 0. A
        // clear corner and an opaque centre show the bitmap was cut round.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertTrue((round.getPixel(16, 16) >>> 24) > 0);
        account.findViewById(R.id.back_left_layout).performClick();
        assertTrue(account.isFinishing());

        // Switching the saved user to one without a shop row leaves all three fields empty.
        PrefUtils.putString("logined_user", "shopstaff");
        account = Robolectric.buildActivity(SettingUserManagerActivity.class).setup().get();
        assertEquals("", text(account, R.id.username_textview));
        assertEquals("", text(account, R.id.shopname_textview_right));
        assertEquals("", text(account, R.id.shopdate_textview_right));
    }

    /** Settings → feedback: empty refused, sent, stored, "提交成功", closed. */
    @Test
    public void sendFeedback() {
        HomeActivity home = home();
        Activity feedback = open(home, R.id.setting_feelback);
        assertEquals(SettingFeelbackeActivity.class, feedback.getClass());
        feedback.findViewById(R.id.set_right_layout).performClick();
        // The empty-text refusal is read without polling, so it must show during the click itself.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.editText_feelback_input)).setText("希望增加订单提醒");
        feedback.findViewById(R.id.set_right_layout).performClick();
        assertTrue(toast("提交成功"));
        assertTrue(feedback.isFinishing());
        // StubServer keeps every submission. Exactly one must be stored, holding the text, the pin
        // and the app version.
        List<Map<String, Object>> stored = StubServer.feedback();
        assertEquals(1, stored.size());
        assertEquals("希望增加订单提醒", stored.get(0).get("body"));
        assertEquals("demo", stored.get(0).get("pin"));
        assertEquals("1.0.0", stored.get(0).get("appVersion"));
    }

    /** Feedback errors: blank text passes the app but the server refuses it; no network. */
    @Test
    public void feedbackRefusedOrWithoutNetworkStaysOpen() {
        HomeActivity home = home();
        Activity feedback = open(home, R.id.setting_feelback);
        ((EditText) feedback.findViewById(R.id.editText_feelback_input)).setText("   ");
        feedback.findViewById(R.id.set_right_layout).performClick();
        assertTrue(toast("反馈内容不能为空"));
        assertFalse(feedback.isFinishing());

        network(false);
        ((EditText) feedback.findViewById(R.id.editText_feelback_input)).setText("再试一次");
        feedback.findViewById(R.id.set_right_layout).performClick();
        assertTrue(toast("网络连接不可用，请稍后重试！"));
        assertFalse(feedback.isFinishing());
        // Neither the refused nor the offline attempt leaves a stored submission.
        assertEquals(0, StubServer.feedback().size());
    }

    /** Settings → about: version and copyright; the service terms page from the asset. */
    @Test
    public void aboutAndServiceTerms() throws Exception {
        HomeActivity home = home();
        Activity about = open(home, R.id.setting_about);
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("版本号：1.0.0", text(about, R.id.textView_about_version));
        // The year comes from the calendar, so the expected text follows the current year.
        assertEquals("版权所有 ©" + Calendar.getInstance().get(Calendar.YEAR) + "vendor.example",
                text(about, R.id.textView_about_copyright));
        about.findViewById(R.id.set_right_layout).performClick();
        Activity terms = AppDriver.follow();
        assertEquals(ServiceTermsActivity.class, terms.getClass());
        assertEquals("服务条款", text(terms, R.id.title_center_txt));
        WebView web = terms.findViewById(R.id.webview_about_terms);
        assertEquals("file:///android_asset/serviceContract.html", shadowOf(web).getLastLoadedUrl());
        // Reading the asset directly shows that the file the WebView loads exists and has content.
        assertTrue(new String(terms.getAssets().open("serviceContract.html").readAllBytes(), StandardCharsets.UTF_8)
                .contains("服务"));
        terms.findViewById(R.id.set_right_layout).performClick();
        assertTrue(terms.isFinishing());
    }

    /** The crash handler shows CrashToastThread's message and hands the exception on. */
    @Test
    public void uncaughtExceptionShowsTheMessageAndIsHandedOn() {
        Throwable[] handed = new Throwable[1];
        CrashHandler handler = CrashHandler.getInstance();
        // A default handler is set before init, so CrashHandler picks up this lambda as the
        // handler it passes exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        try {
            handler.init(AppApplication.getContext());
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("boom");
            // Calling uncaughtException directly runs the handler without crashing the test
            // thread.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed[0]);
            assertEquals("很抱歉,程序出现异常,即将退出", ShadowToast.getTextOfLatestToast());
        } finally {
            // Clearing the default and calling init again leaves CrashHandler installed with no
            // previous handler to pass exceptions on to, instead of this test's lambda.
            Thread.setDefaultUncaughtExceptionHandler(null);
            handler.init(AppApplication.getContext());
        }
    }
}
