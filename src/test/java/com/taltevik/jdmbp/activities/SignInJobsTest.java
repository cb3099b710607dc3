/*
 * Drives the sign-in flows end to end under Robolectric by building real activities, filling and
 * tapping their views, then checking the next started Intent, the stored user rows and the
 * preference flags. Most tests take the same path through the static helpers. loginScreen builds
 * and focuses LoginActivity, and submit types an account and waits until the screen finishes or
 * shows a toast. started pops the next started Intent and checks its class, and AppDriver.launch
 * opens that Intent as the next screen. Pattern strokes are built from cell indexes by draw and
 * touch.
 */
package com.taltevik.jdmbp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.AppDriver;
import com.taltevik.jdmbp.db.PluginFavDao;
import com.taltevik.jdmbp.db.ShopDao;
import com.taltevik.jdmbp.db.UserDao;
import com.taltevik.jdmbp.domain.PluginFav;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/** Sign in, saved accounts, the gesture lock and log out, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The user table holds this value for demo after signing in with 123456, as the first test
     * checks; the saved-account tests write it directly.
     */
    static final String MD5_123456 = "E10ADC3949BA59ABBE56E057F20F883E";

    @Before
    public void setUp() {
        AppDriver.backEnd();
        // PrefUtils keeps the first Application's preferences in a static field for the whole JVM:
        // put the keys these jobs read back to a fresh install's values.
        PrefUtils.putBoolean("islogined", false);
        PrefUtils.putString("logined_user", null);
        PrefUtils.putBoolean("ia", false);
        PrefUtils.putString("lt", null);
        // The user arrives from the splash screen, which turns the app's toasts on.
        AppApplication.splashShown = true;
    }

    static LoginActivity loginScreen() {
        // setup() runs create, start, resume and visible, but window focus is delivered
        // separately, so any focus handling in the screen has run before the test touches views.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true).get();
        return login;
    }

    /** Types the account in and taps the login button; waits for the answer. */
    static void submit(LoginActivity login, String pin, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(pin);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Cleared so the wait below cannot be met by a toast from an earlier submit;
        // getTextOfLatestToast stays null until a new toast shows.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Returns on either outcome: a successful sign-in finishes the screen, and each failure
        // checked in loginErrorsKeepTheUserOnTheLoginScreen shows a toast.
        AppDriver.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Draws the cells (row * 3 + column) on the pattern view in one stroke. */
    static void draw(Activity screen, int viewId, int... cells) {
        View view = screen.findViewById(viewId);
        // Each of the 3x3 cells takes a third of the view, and touches land on cell centres. For
        // example, on a 300x300 view cell 5 is row 1, column 2, so x = (5 % 3 + 0.5) * 100 = 250
        // and y = (5 / 3 + 0.5) * 100 = 150, using integer division for the row.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // DOWN on the first cell and MOVE on the rest keep the whole array one gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, action, (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h);
        }
        // The stroke ends with UP on the last cell's centre, and LockPatternViewTest shows
        // detection follows UP. An empty array throws here.
        int last = cells[cells.length - 1];
        touch(view, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time share one uptime value, so every MOVE of a stroke arrives at
        // the same instant.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    static String text(View view) {
        // The view must be a TextView or subclass (EditText, Button); anything else throws
        // ClassCastException.
        return ((TextView) view).getText().toString();
    }

    static Intent started(Class<?> type) {
        // Null when no start is waiting; the assert turns that into a message naming the screen
        // expected.
        Intent next = AppDriver.nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        // Compares the component's full class name, so an implicit Intent with no component would
        // throw NullPointerException here.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Signs demo in through the login screen; the pattern (cell indexes) as the create screen saves it. */
    static Intent signIn(String pattern) {
        // Builds a fresh login screen on every call, so each signIn goes through a full submit.
        submit(loginScreen(), "demo", "123456");
        if (pattern != null) {
            // Done after submit because the demo row only exists once sign-in succeeds
            // (loginErrors ends with findUser returning null). It skips the create screens: "0125"
            // is what they save for the stroke 0, 1, 2, 5.
            new UserDao().updatePassword("demo", pattern);
        }
        // Returns the unlock Intent without launching it, and callers launch it or pass it to
        // buildActivity. With a null pattern that screen forwards to the guide.
        return started(UnlockGesturePasswordActivity.class);
    }

    /** A row of the account list in the popup under the name field. */
    static View row(LoginActivity login, int position) {
        // Runs queued main-looper work so the list has laid out its rows; getChildAt counts
        // visible children only.
        AppDriver.idleFor(0);
        return ((ListView) login.accountPopup.getContentView()).getChildAt(position);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting isShowing makes a stale, dismissed dialog fail here instead of being clicked.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Puts the app's process in the background (or back in front) for the onStop checks. */
    static void appInForeground(boolean front) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        // CACHED marks the app as out of front; FOREGROUND puts it back.
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the whole process list with the app's single entry, so a lookup by package name
        // finds just this one.
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void signInGoesThroughTheGestureScreensToHome() {
        LoginActivity login = loginScreen();
        submit(login, "demo", "123456");
        assertTrue(login.isFinishing());
        Intent unlock = started(UnlockGesturePasswordActivity.class);
        // The login path sets showForLogin; the timeout lock in
        // backgroundForThirtySecondsLocksTheApp starts the same screen without it.
        assertTrue(unlock.getBooleanExtra("showForLogin", false));
        assertTrue(PrefUtils.getBoolean("islogined"));
        assertEquals("demo", PrefUtils.getString("logined_user"));
        // The row keeps the hash rather than the typed 123456.
        assertEquals(MD5_123456, new UserDao().findUser("demo").getPassword());

        // No pattern yet: the unlock screen sends the user to the guide, the guide to the create screen.
        Activity screen = AppDriver.launch(unlock);
        assertTrue(screen.isFinishing());
        screen = AppDriver.launch(started(GuideGesturePasswordActivity.class));
        screen.findViewById(R.id.gesturepwd_guide_btn).performClick();
        screen = AppDriver.launch(started(CreateGesturePasswordActivity.class));
        // The first stroke is recorded and right_btn moves to confirmation; the repeat confirms
        // and the second right_btn saves and opens home.
        draw(screen, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        screen.findViewById(R.id.right_btn).performClick();
        draw(screen, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        screen.findViewById(R.id.right_btn).performClick();
        started(HomeActivity.class);
        // Stored as cell indexes in drawing order: 0, 1, 2, 5 becomes "0125".
        assertEquals("0125", new UserDao().findUser("demo").getGesturePassword());
    }

    @Test
    public void loginErrorsKeepTheUserOnTheLoginScreen() {
        LoginActivity login = loginScreen();
        // Enter on the keyboard submits as the button does.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter with both fields empty gives the name message, so the name is checked before the
        // password.
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        submit(login, "demo", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        submit(login, "demo", "654321");
        // A wrong password is refused by the server and the latest dialog is no longer showing
        // afterwards.
        assertEquals("密码错误,请检查用户名密码或稍候再试!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the next reply is broken, giving the bad-data message; the submit after it reaches
        // the server again.
        StubServer.cutNextAnswer();
        submit(login, "demo", "123456");
        assertEquals("数据异常，登陆失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the server down the request fails outright. finally restarts it so the rest of this
        // test and later tests have a server even if the assert fails.
        StubServer.stop();
        try {
            submit(login, "demo", "123456");
            assertEquals("网络出现异常,登陆失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both mobile and Wi-Fi info makes the screen see no network; that message comes
        // from a string resource, not a literal.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        submit(login, "demo", "123456");
        assertEquals(login.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After every failure above nothing was started, the login flag is still false and no demo
        // row was written.
        assertFalse(login.isFinishing());
        assertNull(AppDriver.nextStarted());
        assertFalse(PrefUtils.getBoolean("islogined"));
        assertNull(new UserDao().findUser("demo"));
    }

    @Test
    public void pickingASavedAccountFillsItsNamePasswordAndShopLogo() {
        // Two saved accounts, with shopstaff as the last signed in, so the name field opens
        // showing it.
        new UserDao().saveUser(new User("demo", MD5_123456));
        new UserDao().saveUser(new User("shopstaff", "477D4A7970E819187DD273B5EA5F467E"));
        PrefUtils.putString("logined_user", "shopstaff");
        // The shop row keyed by pin demo gives the logo URL that is fetched when demo is picked.
        ShopInfo shop = new ShopInfo();
        shop.setPin("demo");
        shop.setShopId(20001);
        shop.setLogoUrl("http://content.example/img/shop-20001.png");
        new ShopDao().saveShop(shop);

        LoginActivity login = loginScreen();
        assertEquals("shopstaff", text(login, R.id.login_name));
        login.findViewById(R.id.img_expand_logined).performClick();
        assertTrue(login.accountPopup.isShowing());
        // In this setup row 0 is demo.
        row(login, 0).findViewById(R.id.option_text_name).performClick();
        // The logo arrives asynchronously; waiting on the bitmap width keeps the assertions from
        // racing the image load.
        AppDriver.await(() -> ((BitmapDrawable) login.avatarView.getDrawable()).getBitmap().getWidth() == 32);
        assertFalse(login.accountPopup.isShowing());
        assertEquals("demo", text(login, R.id.login_name));
        // The password field is filled with the stored hash, not a plain password.
        assertEquals(MD5_123456, text(login, R.id.login_password));
        // The shop's logo (32 px from the stand-in) replaced the default 96-px head.
        assertEquals(32, ((BitmapDrawable) login.avatarView.getDrawable()).getBitmap().getWidth());

        // The stored MD5 is sent as it is and accepted.
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.await(login::isFinishing);
        started(UnlockGesturePasswordActivity.class);
        assertEquals("demo", PrefUtils.getString("logined_user"));
    }

    @Test
    public void removingASavedAccountAfterTheConfirmDialog() {
        // demo has a pattern, a favourite plugin and is the signed-in account, so removing it must
        // clear all three.
        User demo = new User("demo", MD5_123456);
        demo.setGesturePassword("0125");
        new UserDao().saveUser(demo);
        new UserDao().saveUser(new User("shopstaff", "477D4A7970E819187DD273B5EA5F467E"));
        PluginFav fav = new PluginFav();
        fav.setUserPin("demo");
        fav.setPid("1001");
        fav.save();
        PrefUtils.putString("logined_user", "demo");
        PrefUtils.putBoolean("islogined", true);

        LoginActivity login = loginScreen();
        login.findViewById(R.id.img_expand_logined).performClick();
        // The delete icon only asks; nothing is removed until the dialog's ok.
        row(login, 0).findViewById(R.id.option_img_del).performClick();
        Dialog dialog = dialog();
        assertEquals(login.getString(R.string.confirm_delete_user), text(dialog.findViewById(R.id.textView_messagedialog_message)));
        dialog.findViewById(R.id.button_meesagedialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(new UserDao().findUser("demo"));

        row(login, 0).findViewById(R.id.option_img_del).performClick();
        dialog().findViewById(R.id.button_meesagedialog_ok).performClick();
        // Lets the work queued by ok run before the checks.
        AppDriver.idleFor(100);
        assertNull(new UserDao().findUser("demo"));
        // The account's favourites are removed along with it.
        assertTrue(new PluginFavDao().listFavs("demo").isEmpty());
        // users is the screen's own list; shopstaff remains.
        assertEquals(1, login.users.size());
        assertEquals("", text(login, R.id.login_name));
        assertEquals("", text(login, R.id.login_password));
        // It was the signed-in account: signed out.
        assertEquals("", PrefUtils.getString("logined_user"));
        assertFalse(PrefUtils.getBoolean("islogined"));
        // The expand arrow stays visible while any account remains.
        assertEquals(View.VISIBLE, login.findViewById(R.id.img_expand_logined).getVisibility());

        // The last account goes too: no list left to open.
        login.findViewById(R.id.img_expand_logined).performClick();
        row(login, 0).findViewById(R.id.option_img_del).performClick();
        dialog().findViewById(R.id.button_meesagedialog_ok).performClick();
        AppDriver.idleFor(100);
        assertTrue(new UserDao().listUsers().isEmpty());
        // INVISIBLE, not GONE, so the arrow's layout space is kept.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.img_expand_logined).getVisibility());
    }

    @Test
    public void forgottenPasswordOpensThePassportPage() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.link_forget_passwd).performClick();
        // The link starts an implicit ACTION_VIEW with no component, so started(), which checks
        // the class, cannot be used here.
        Intent browser = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://passport.shop.example/findloginpassword/fillAccountName.action",
                browser.getData().toString());
    }

    @Test
    public void settingAPatternGoesThroughItsStages() {
        // With no pattern set, the launched unlock screen forwards to the guide.
        AppDriver.launch(signIn(null));
        Activity guide = AppDriver.launch(started(GuideGesturePasswordActivity.class));
        guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
        // The guide finishes as it opens the create screen.
        assertTrue(guide.isFinishing());
        CreateGesturePasswordActivity create = (CreateGesturePasswordActivity) AppDriver.launch(started(CreateGesturePasswordActivity.class));
        int view = R.id.gesturepwd_create_lockview, hint = R.id.gesturepwd_create_text;
        assertEquals("绘制解锁图案", text(create, hint));

        // Three cells is below the four-cell minimum: the hint shows the error and continue stays
        // disabled.
        draw(create, view, 0, 1, 2);
        assertEquals("至少连接4个点，请重试", text(create, hint));
        assertFalse(create.continueButton.isEnabled());
        // Runs two seconds of queued work so the error state has passed before the next stroke.
        AppDriver.idleFor(2000);
        draw(create, view, 6, 7, 8, 5);
        assertEquals("图案已记录", text(create, hint));
        // Cancel from the recorded stage returns to the first stage and drops chosenPattern.
        create.cancelButton.performClick();
        assertEquals("绘制解锁图案", text(create, hint));
        assertNull(create.chosenPattern);

        // five dots: the whole stroke is judged when it ends, not cut at the fourth
        draw(create, view, 2, 1, 0, 3, 6);
        assertTrue(create.continueButton.isEnabled());
        create.continueButton.performClick();
        assertEquals("再次绘制图案进行确认", text(create, hint));
        // Only the first four cells of the chosen stroke: a prefix does not count as a match.
        draw(create, view, 2, 1, 0, 3);
        assertEquals("与上次绘制的不一致，请重试", text(create, hint));
        assertFalse(create.continueButton.isEnabled());
        AppDriver.idleFor(2000);
        draw(create, view, 2, 1, 0, 3, 6);
        assertEquals("您的新解锁图案", text(create, hint));
        // In the last stage the same button shows the confirm label and saves on click.
        assertEquals("确认", create.continueButton.getText().toString());
        create.continueButton.performClick();

        // 2, 1, 0, 3, 6 is stored as "21036", in drawing order.
        assertEquals("21036", new UserDao().findUser("demo").getGesturePassword());
        assertTrue(create.isFinishing());
        started(HomeActivity.class);
        // later, the lock takes the same stroke
        Activity lock = AppDriver.launch(new Intent(create, UnlockGesturePasswordActivity.class));
        draw(lock, R.id.gesturepwd_unlock_lockview, 2, 1, 0, 3, 6);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockAfterSignInCountsWrongPatternsThenWaitsOutTheFifth() {
        // With "0125" stored, the unlock screen stays open waiting for a stroke.
        UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) AppDriver.launch(signIn("0125"));
        int view = R.id.gesturepwd_unlock_lockview, tip = R.id.gesturepwd_unlock_text;
        assertFalse(unlock.isFinishing());
        // A wrong stroke; one miss leaves four more tries.
        draw(unlock, view, 0, 3, 6, 7);
        assertEquals("密码错误，还可以再输入4次", text(unlock, tip));
        AppDriver.idleFor(2000);
        // Four more misses make five, which starts the 30-second wait and its toast.
        for (int i = 0; i < 4; i++) {
            draw(unlock, view, 8, 7, 6, 3);
        }
        assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
        // Input is off during the countdown: even the right pattern does nothing.
        draw(unlock, view, 0, 1, 2, 5);
        assertFalse(unlock.isFinishing());
        // After 10 s the tip is still counting down; after 10 + 21 = 31 s, past the 30 s wait, it
        // is back to the draw prompt.
        AppDriver.idleFor(10000);
        assertTrue(text(unlock, tip).endsWith("秒后再试"));
        AppDriver.idleFor(21000);
        assertEquals("请绘制解锁图案", text(unlock, tip));
        draw(unlock, view, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        started(HomeActivity.class);
    }

    @Test
    public void backgroundForThirtySecondsLocksTheApp() {
        signIn("0125");
        // Built directly rather than from signIn's Intent; its setup starts nothing.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(AppDriver.nextStarted());
        // Stopped while the process is cached: ia reads false afterwards.
        appInForeground(false);
        home.pause().stop();
        assertFalse(PrefUtils.getBoolean("ia"));
        // Returning to the front and resuming sets ia back to true.
        appInForeground(true);
        home.restart().start().resume();
        // Back within 30 s: no lock.
        assertNull(AppDriver.nextStarted());
        assertTrue(PrefUtils.getBoolean("ia"));

        ActivityController<SettingSecurityActivity> screen =
                Robolectric.buildActivity(SettingSecurityActivity.class).setup();
        appInForeground(false);
        screen.pause().stop();
        // lt holds the stop time in milliseconds as a string. Moving it back 30000 ms makes the
        // resume look 30 s later without waiting.
        long left = Long.parseLong(PrefUtils.getString("lt"));
        assertTrue(System.currentTimeMillis() - left < 5000);
        PrefUtils.putString("lt", String.valueOf(left - 30000));
        appInForeground(true);
        screen.restart().start().resume();
        Intent unlock = started(UnlockGesturePasswordActivity.class);
        // The timeout lock carries no showForLogin extra.
        assertFalse(unlock.getBooleanExtra("showForLogin", false));
        Activity lock = AppDriver.launch(unlock);
        draw(lock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        // Unlocking after the timeout only returns to the screen beneath; unlike the sign-in
        // unlock, it opens no home screen.
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void forgotGestureSignsOutAndClearsTheStoredSecrets() {
        ActivityController<UnlockGesturePasswordActivity> unlockScreen =
                Robolectric.buildActivity(UnlockGesturePasswordActivity.class, signIn("0125")).setup();
        Activity unlock = unlockScreen.get();
        unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
        assertTrue(unlock.isFinishing());
        User demo = new UserDao().findUser("demo");
        // Forgetting the gesture clears both the stored hash and the pattern, but the demo row
        // itself stays.
        assertNull(demo.getPassword());
        assertNull(demo.getGesturePassword());
        // The sign-in flag turns false only after queued work runs.
        AppDriver.idleFor(100);
        assertFalse(PrefUtils.getBoolean("islogined"));
        // Built with the Intent the unlock screen sent, so the login screen sees its extras.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class))
                .setup().windowFocusChanged(true).get();
        // The name is prefilled from the kept row; the password is blank because it was cleared.
        assertEquals("demo", text(login, R.id.login_name));
        assertEquals("", text(login, R.id.login_password));
        // the unlock screen goes after the login screen has opened; the login screen still answers
        unlockScreen.pause().stop().destroy();
        submit(login, "demo", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetGestureFromSettingsSignsOutForANewPattern() {
        signIn("0125");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.setting_security).performClick();
        Activity security = AppDriver.launch(started(SettingSecurityActivity.class));
        // Cancel closes the dialog and starts nothing.
        security.findViewById(R.id.setting_reset_gesture).performClick();
        Dialog dialog = dialog();
        assertEquals(security.getString(R.string.confirm_reset_gesture), text(dialog.findViewById(R.id.textView_messagedialog_message)));
        dialog.findViewById(R.id.button_meesagedialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(AppDriver.nextStarted());

        security.findViewById(R.id.setting_reset_gesture).performClick();
        // ok signs out: the login screen starts, home and settings both finish, and the pattern is
        // cleared while the row stays.
        dialog().findViewById(R.id.button_meesagedialog_ok).performClick();
        started(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(security.isFinishing());
        assertFalse(PrefUtils.getBoolean("islogined"));
        assertNull(new UserDao().findUser("demo").getGesturePassword());

        // Signing in again leads to setting a new pattern.
        AppDriver.launch(signIn(null));
        started(GuideGesturePasswordActivity.class);
    }

    @Test
    public void logoutFromSettingsReturnsToTheLoginScreen() {
        signIn("0125");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.setting_logout_btn).performClick();
        assertTrue(home.isFinishing());
        AppDriver.idleFor(100);
        Intent login = started(LoginActivity.class);
        // Tested as a bit mask because other flags may be set as well.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(PrefUtils.getBoolean("islogined"));
        // Unlike a forgotten or reset gesture, this keeps the stored password and pattern.
        User demo = new UserDao().findUser("demo");
        assertEquals(MD5_123456, demo.getPassword());
        assertEquals("0125", demo.getGesturePassword());
    }
}
