/*
 * Application singleton that holds process-wide state shared by every activity: a static
 * application context, a registry of live activities, and the gesture-lock timing state.
 * BaseActivity registers each activity on create and removes it on destroy, so finishAllActivities
 * can close the whole stack. The lock flag and last pause time are written both to static fields
 * and to PrefUtils under "ia" and "lt", and the getters read preferences back, so the stored
 * values win over the fields. onCreate must run before any static accessor is used, because it
 * fills the instance, the context and the libraries' singletons.
 */
package com.taltevik.jdmbp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.taltevik.jdmbp.component.CrashHandler;
import com.taltevik.jdmbp.util.GestureLockManager;
import com.taltevik.jdmbp.util.PrefUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null only if called before the application has
     * been created.
     */
    private static AppApplication instance;

    /**
     * Mirrored to preference "ia"; getInactive replaces this object with a new one read from
     * preferences on each call.
     */
    private static AtomicBoolean inactive = new AtomicBoolean(false);
    /**
     * Epoch milliseconds of the last time the app went to the background, stored as a string under
     * "lt"; 0 means no time is recorded.
     */
    private static long lastPauseTime = 0;

    private static Context appContext;

    /**
     * Holds the activities added at create until each is removed at destroy.
     */
    private static List activities = new ArrayList();

    private GestureLockManager gestureLockManager;

    /**
     * 启动页创建时置为 true，跳转到首页时清除
     */
    public static boolean splashShown = false;

    public static Context getContext() {
        return appContext;
    }

    /**
     * Null activities are skipped and any exception from the add is swallowed, so registration
     * never throws.
     */
    public static void addActivity(Activity activity) {
        try {
            if (activity != null) {
                activities.add(activity);
            }
        } catch (Exception e) {
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Writes preferences as well as memory because getInactive reads only preferences, so a value
     * set only in the field would be lost on the next read.
     */
    public static void setInactive(boolean inactive) {
        AppApplication.inactive.set(inactive);
        PrefUtils.putBoolean("ia", inactive);
    }

    public static void setLastPauseTime(long lastPauseTime) {
        AppApplication.lastPauseTime = lastPauseTime;
        PrefUtils.putString("lt", String.valueOf(lastPauseTime));
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Reads "lt" from preferences and returns true only once at least 30 whole seconds have
     * passed. For example, with lt = 1000000 and now = 1030000 the elapsed value is 30 and a lock
     * is required, while at now = 1029999 integer division gives 29 and no lock is required. A
     * missing, unparsable or zero value yields false.
     */
    public static boolean isLockRequired() {
        boolean require = false;
        try {
            lastPauseTime = Long.valueOf(PrefUtils.getString("lt"));
        } catch (Exception e) {
            lastPauseTime = 0;
        }
        if (lastPauseTime > 0) {
            long current = System.currentTimeMillis();
            long elapsedSeconds = (current - lastPauseTime) / 1000;
            if (elapsedSeconds >= 30) {
                require = true;
            }
        }
        return require;
    }

    public static AtomicBoolean getInactive() {
        // The preference value replaces the field on each call, so callers get a fresh object and
        // never see the previous one.
        inactive = new AtomicBoolean(PrefUtils.getBoolean("ia"));
        return inactive;
    }

    /**
     * Entries are not removed here; each one leaves the list only when its onDestroy calls
     * removeActivity. Null entries are skipped and any exception ends the loop silently.
     */
    public static void finishAllActivities() {
        try {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i) != null) {
                    ((Activity) activities.get(i)).finish();
                }
            }
        } catch (Exception e) {
        }
    }

    public GestureLockManager getGestureLockManager() {
        return gestureLockManager;
    }

    /**
     * 检验应用程序是否处于前台运行状态
     *
     * @return true 处于前台
     */
    public boolean isAppInForeground() {
        // Returns true only if a running process has the same name as this package and is reported
        // at foreground importance; a null process list yields false.
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The context and instance are set before the library initializers so the static accessors
        // are already filled while those initializers run.
        appContext = this.getApplicationContext();
        instance = this;
        gestureLockManager = new GestureLockManager(this);
        ActiveAndroid.initialize(this);
        // Default configuration for the shared ImageLoader singleton that BaseActivity's
        // imageLoader field uses.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).build();
        ImageLoader.getInstance().init(config);
        CrashHandler.getInstance().init(this);
    }
}
