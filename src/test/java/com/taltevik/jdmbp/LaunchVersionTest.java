/*
 * Tests the version check the launcher activity runs at start. Each test resets the StubServer
 * back end with AppDriver.backEnd, sets the two versions it reports, launches the launcher
 * activity and then checks which dialog, toast or next activity follows. A matching version must
 * lead straight to LoginActivity, with no dialog and no toast. A newer version must show a message
 * dialog. When the update is optional, the dialog can be dismissed and the splash stays. When the
 * update is required, its cancel button must finish the splash.
 */
package com.taltevik.jdmbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.taltevik.jdmbp.activities.LoginActivity;
import com.taltevik.jdmbp.domain.VersionUpdateObj;
import com.taltevik.mobileplugin.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The start's job: the version check at launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchVersionTest {

    /**
     * AppDriver.launch runs the activity through setup, so its create, start and resume have run
     * before the test looks at dialogs or intents.
     */
    private static Activity splash() {
        Application app = RuntimeEnvironment.getApplication();
        return AppDriver.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The message of the offer dialog, once it shows. */
    private static String offer() {
        // The one-slot array lets the lambda hand out the text it found. await idles the main
        // looper so the back end's answer can reach the dialog. The result stays null if no
        // showing dialog with that message view appears within await's 30 s.
        final String[] text = new String[1];
        AppDriver.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textView_messagedialog_message);
            return (text[0] = v == null ? null : v.getText().toString()) != null;
        });
        return text[0];
    }

    @Test
    public void sameVersionGoesOnToLogin() {
        AppDriver.backEnd();
        StubServer.setLatestVersion("1.0.0", "1.0.0");
        Activity splash = splash();
        final Intent[] next = new Intent[1];
        // Each round moves the looper clock on 250 ms so the splash's timers fall due, then checks
        // for a started activity.
        assertTrue(AppDriver.await(() -> {
            AppDriver.idleFor(250);
            return (next[0] = AppDriver.nextStarted()) != null;
        }));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionOffersOrRequiresTheUpdate() {
        AppDriver.backEnd();
        // With 1.1.0 and 1.0.0 the dialog must be the optional offer with its cancel button, and
        // the splash must not be finishing.
        StubServer.setLatestVersion("1.1.0", "1.0.0");
        Activity splash = splash();
        assertEquals("有新的版本，是否更新？\n1. 新增服务市场搜索\n2. 修复已知问题", offer());
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) optional.findViewById(R.id.button_meesagedialog_cancel)).getText().toString());
        // the offer as another component gets it, through a Parcel
        VersionUpdateObj offer = new VersionUpdateObj();
        offer.setVersionCode(301);
        offer.setDownloadUrl("http://os.example/download/app.apk");
        assertEquals("http://os.example/download/app.apk", AppDriver.parcelled(offer).getDownloadUrl());
        assertFalse(splash.isFinishing());
        optional.dismiss();

        // A second launch under new versions must open a new Dialog. Its cancel button must both
        // finish the splash and close the dialog.
        StubServer.setLatestVersion("2.0.0", "2.0.0");
        splash = splash();
        assertTrue(offer().startsWith("有重要更新版本，请立即更新！\n"));
        Dialog required = ShadowDialog.getLatestDialog();
        assertTrue(required != optional);
        required.findViewById(R.id.button_meesagedialog_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(required.isShowing());
    }
}
