/*
 * Stands in for the app's back end (the 21 JSON endpoints the app calls on
 * api.shopdesk.example, os.merchant.example, services.example and os.mall.example, the update
 * download and the images), run in the test JVM on 127.0.0.1, port 80 (http) and 443 (https).
 * This is its public entry for the start and the tests; the server itself is Backend, its seed
 * data data.json beside it.
 *
 * Robolectric loads test classes in a sandbox class loader of its own, one per sandbox. So that
 * there is one server per JVM whichever loader asks, Backend is always loaded by the system class
 * loader and called by name with JDK types only.
 */
package stubserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public final class StubServer {

    private StubServer() {
    }

    /** Starts the stand-in once per JVM; later calls return at once. */
    public static void start() {
        call("start");
    }

    /** Stops both listeners (start() starts them again with the state kept). */
    public static void stop() {
        call("stop");
    }

    /** Drops every change (orders, comments, feedback, subscriptions, sign-in) back to the seed. */
    public static void reset() {
        call("reset");
    }

    /** The next JSON answer is sent cut in half, as a broken transmission would leave it. */
    public static void cutNextAnswer() {
        call("cutNextAnswer");
    }

    /** Billing: marks an order paid; only a test's own call does this. False for an unknown id. */
    public static boolean markOrderPaid(String orderId) {
        return (Boolean) call("markOrderPaid", orderId);
    }

    /**
     * Sets the latest app version. An app below minVersion must update (302), one below version
     * may (301), one at or above it is up to date (300).
     */
    public static void setLatestVersion(String version, String minVersion) {
        call("setLatestVersion", version, minVersion);
    }

    /** Signs an account of the seed in, as a successful login would. */
    public static void signIn(String pin) {
        call("signIn", pin);
    }

    /** Adds a system message; returns its msgid. datetime as "yyyy-MM-dd HH:mm:ss". */
    public static int addSystemMessage(String datetime, String title, String body) {
        return (Integer) call("addSystemMessage", datetime, title, body);
    }

    /** The orders: orderId, pin, serviceId, itemCode, days, price (fen), paid, created, payUrl. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> orders() {
        return (List<Map<String, Object>>) call("orders");
    }

    /** The stored feedback: the posted fields plus pin and time. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> feedback() {
        return (List<Map<String, Object>>) call("feedback");
    }

    /** The comments of a service, newest first, as queryEvaluations lists them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> comments(String serviceId) {
        return (List<Map<String, Object>>) call("comments", serviceId);
    }

    private static Object call(Object... args) {
        try {
            Class<?> backend;
            try {
                backend = Class.forName("stubserver.Backend", true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                backend = Class.forName("stubserver.Backend", true, StubServer.class.getClassLoader());
            }
            Method m = backend.getMethod("call", Object[].class);
            return m.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            throw new IllegalStateException(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
