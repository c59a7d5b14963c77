// Stand-in for the API video ad service: the control a test uses to set what the stand-in answers.
package api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Per location (pid): the creative id a fill carries, a failure for the next load, and a click on
 * the ad being shown. Also the init outcome and the service switch (open until set).
 * Until set, the creative id is made from the api id, the pid and a serial number.
 */
public final class StandInControl {
    /** How long a shown video plays before it completes and closes. */
    public static final long SHOW_MILLIS = 1000;
    /** The api whose ads need ApiSdkInitializer set up first. */
    public static final int SDK_API_ID = 21;

    private static final Map<String, String> creativeIds = new HashMap<>();
    private static final Map<String, String> failures = new HashMap<>();
    private static final Map<String, Runnable> clicks = new HashMap<>();
    private static String initFailure;
    private static int serial;
    private static boolean initialized;
    private static boolean switchOpen = true;

    private StandInControl() {
    }

    public static synchronized void setCreativeId(String pid, String creativeId) {
        creativeIds.put(pid, creativeId);
    }

    /** The next load of this pid fails with this message. */
    public static synchronized void failNextLoad(String pid, String message) {
        failures.put(pid, message);
    }

    /** The next init fails. */
    public static synchronized void failNextInit(String message) {
        initFailure = message;
    }

    public static synchronized void setSwitchOpen(boolean open) {
        switchOpen = open;
    }

    /** Clicks the ad of this pid that is being shown; false when none is. */
    public static synchronized boolean click(String pid) {
        Runnable click = clicks.get(pid);
        if (click != null) {
            post(click);
        }
        return click != null;
    }

    /** Forgets what a test set; the SDK stays initialised, as the init manager does. */
    public static synchronized void reset() {
        creativeIds.clear();
        failures.clear();
        clicks.clear();
        initFailure = null;
        switchOpen = true;
    }

    // Used by the stand-in's classes, which span several packages.

    /** The reason the init fails, or null once initialised. */
    public static synchronized String init() {
        String failure = initFailure;
        initFailure = null;
        initialized |= failure == null;
        return failure;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isSwitchOpen() {
        return switchOpen;
    }

    /** The reason the next load fails, or null for a fill. */
    public static synchronized String takeFailure(int apiId, String pid) {
        if (apiId <= 0) {
            return "unknown api id " + apiId;
        }
        if (apiId == SDK_API_ID && !initialized) {
            return "SDK not initialized";
        }
        if (pid == null || pid.isEmpty()) {
            return "empty pid";
        }
        return failures.remove(pid);
    }

    public static synchronized String creativeId(int apiId, String pid) {
        String id = creativeIds.get(pid);
        return id != null ? id : "api" + apiId + "-" + pid + "-" + (++serial);
    }

    /** The click of the ad now shown for the pid, or null once it is no longer shown. */
    public static synchronized void showing(String pid, Runnable click) {
        if (click != null) {
            clicks.put(pid, click);
        } else {
            clicks.remove(pid);
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }
}
