package com.taltevik.jdmbp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevik.jdmbp.db.UserDao;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.manager.HttpClientHelper;
import com.taltevik.jdmbp.util.PrefUtils;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives the app as a user would under Robolectric: the stand-in back end, the main looper while
 * loopj's answers come in on pool threads, the activities the app starts, their texts and screens.
 */
public final class AppDriver {
    /**
     * Static helpers only; no instances.
     */
    private AppDriver() {
    }

    /**
     * The stand-in back end, started once per JVM and put back to its seed data; the app's preferences
     * put back to a fresh install's (PrefUtils keeps them in static fields, which outlive one test's
     * Application in Robolectric's sandbox).
     */
    public static void backEnd() {
        StubServer.start();
        StubServer.reset();
        try {
            // The clients are static fields, so their pools are swapped only on the first call.
            // Later calls only clear the list.
            if (requests == null) {
                requests = Collections.synchronizedList(new ArrayList<>());
                holdRequests("httpClient");
                holdRequests("sslHttpClient");
            }
            // Dropping the previous test's requests lets their callbacks be collected.
            requests.clear();
            // Controllers of earlier activities are forgotten without running their pause, stop or
            // destroy.
            screens.clear();
            // preferences is static. commit writes at once, so the next read sees an empty store.
            Field preferences = PrefUtils.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            ((SharedPreferences) preferences.get(null)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The requests the app's loopj clients ran since the last {@link #backEnd()}. */
    private static List<Runnable> requests;

    /**
     * loopj 1.4.4 posts an answer to a handler that reaches its callback only through a WeakReference.
     * A device's main looper takes the answer at once; Robolectric's takes it when a test idles it,
     * and a GC in between would drop it. The client's pool keeps each request, which holds its
     * callback, until the next back end.
     */
    private static void holdRequests(String client) throws ReflectiveOperationException {
        // No core threads and a SynchronousQueue give each request its own thread; idle threads
        // end after 60 s.
        Field field = HttpClientHelper.class.getDeclaredField(client);
        field.setAccessible(true);
        ((AsyncHttpClient) field.get(null)).setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
                // Called for each submitted request. The list keeps the request, and so its
                // callback, reachable.
                requests.add(request);
                return super.newTaskFor(request, value);
            }
        });
    }

    /**
     * The state the sign-in job leaves, on a fresh back end: signed in at the stand-in, the prefs, the
     * User row with its password and a gesture pattern.
     */
    public static void signIn(String pin) {
        backEnd();
        StubServer.signIn(pin);
        PrefUtils.putString("logined_user", pin);
        PrefUtils.putBoolean("islogined", true);
        PrefUtils.putBoolean("isguided", true);
        User user = new User();
        user.setUserPin(pin);
        user.setPassword("E1DB6F0379E148A24BE84916D1457BD0");
        user.setGesturePassword("01258");
        new UserDao().saveUser(user);
    }

    /**
     * Runs the main looper (real time, for the back end's answers) until the condition holds, for up
     * to 30 s: loopj retries a refused connection for seconds, and a busy machine is slow.
     */
    public static boolean await(BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper's clock, because answers arrive on real
        // threads.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Runs what is already posted before the condition is checked.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the deadline, so a result that lands during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    /** Moves the main looper's clock on, running what falls due (delays, the splash timer). */
    public static void idleFor(long millis) {
        // Advances the looper's own clock; no real time passes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Puts the device's mobile and wifi networks in that state, as the app's network checks read them. */
    public static void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and wifi are both set alike, so either check reads the same state.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            Shadows.shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                    ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
        }
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activities {@link #launch} started, with what drives their life cycle. */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new IdentityHashMap<>();

    /** Creates, starts and shows the activity an intent names, as Android would. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What Android does to a launched screen that is left for good: pause, stop, destroy. */
    public static void close(Activity activity) {
        // An activity that launch did not start, or one already closed, gives null here and a
        // NullPointerException.
        screens.remove(activity).pause().stop().destroy();
    }

    /**
     * Whether the app still holds on to a screen or fragment: one of its receivers registered with
     * the local broadcast manager, or its place in AppApplication's list of activities.
     */
    public static boolean held(Object owner) {
        try {
            // The map is keyed by receiver, so containsKey on a field's value tells whether it is
            // registered.
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
            // Only fields declared on the owner's own class are checked, not inherited ones.
            for (Field field : owner.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (BroadcastReceiver.class.isAssignableFrom(field.getType()) && registered.containsKey(field.get(owner))) {
                    return true;
                }
            }
            // activities is a static field, hence get(null).
            Field activities = AppApplication.class.getDeclaredField("activities");
            activities.setAccessible(true);
            return ((List<?>) activities.get(null)).contains(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The object as another component gets it when an Intent or Bundle carries it: through a Parcel. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T parcelled(T object) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable also writes the class name, so the read looks up CREATOR as Android
            // does.
            parcel.writeParcelable(object, 0);
            // Rewinds so the read starts at the first byte written.
            parcel.setDataPosition(0);
            return (T) parcel.readParcelable(object.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    /** Waits for the next started activity and launches it; null when none comes. */
    public static Activity follow() {
        final Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which can only capture final locals.
        await(() -> (next[0] = nextStarted()) != null);
        return next[0] == null ? null : launch(next[0]);
    }

    /** The texts a user sees on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a view and the views inside it. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out; the others are kept trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window never laid out has zero size, and createBitmap rejects that. So it is laid out
        // at 480 by 800 px first.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is ignored; an existing directory is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
