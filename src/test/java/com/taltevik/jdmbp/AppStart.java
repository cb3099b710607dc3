package com.taltevik.jdmbp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the stand-in back end, AppApplication, the launcher activity,
 * then each activity the app starts in turn; prints every screen's texts and saves its picture in
 * target/screens/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.backEnd();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppDriver.launch(launcher);
        // Ends when a screen starts no other within await's 30 s. n numbers the screenshots in
        // order.
        for (int n = 1; screen != null; n++) {
            final Intent[] next = new Intent[1];
            AppDriver.await(() -> {
                // Each poll also moves the looper clock by 250 ms, so timed steps such as the
                // splash delay fall due.
                AppDriver.idleFor(250);
                return (next[0] = AppDriver.nextStarted()) != null;
            });
            String name = n + "-" + screen.getClass().getSimpleName();
            System.out.println("== " + screen.getClass().getName());
            for (String text : AppDriver.texts(screen)) {
                System.out.println("   " + text);
            }
            System.out.println("   screenshot: " + AppDriver.screenshot(screen, name));
            // Earlier screens are left open, not closed.
            screen = next[0] == null ? null : AppDriver.launch(next[0]);
        }
    }
}
