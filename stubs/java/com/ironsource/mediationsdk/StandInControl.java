// Stand-in for IronSource: the test-side control of the stand-in (not part of the real SDK).
package com.ironsource.mediationsdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A failure for the next load of a demand-only instance, clicks on the ad shown for it, and the
 * privacy values handed to the SDK. A rewarded video stays on screen SHOW_MILLIS before its
 * reward and close.
 */
public final class StandInControl {
    public static final long SHOW_MILLIS = 1000;

    private static final Map<String, IronSourceError> failures = new HashMap<>();
    private static final Map<String, Runnable> shown = new HashMap<>();
    private static final Map<String, String> metaData = new HashMap<>();
    static final Set<String> loadedVideos = new HashSet<>();
    static Boolean consent;
    static volatile boolean initialized;

    private StandInControl() {
    }

    public static synchronized void failNextLoad(String instanceId, int code, String message) {
        failures.put(instanceId, new IronSourceError(code, message));
    }

    /** Clicks the ad shown for the instance; false when none is shown. */
    public static synchronized boolean click(String instanceId) {
        Runnable click = shown.get(instanceId);
        if (click != null) {
            post(click, 0);
        }
        return click != null;
    }

    /** The consent last set, null if none was. */
    public static synchronized Boolean getConsent() {
        return consent;
    }

    /** A metadata value as last set, null if none was. */
    public static synchronized String getMetaData(String key) {
        return metaData.get(key);
    }

    /** Forgets what a test set; the SDK stays initialised, as the init managers do. */
    public static synchronized void reset() {
        failures.clear();
        shown.clear();
        metaData.clear();
        loadedVideos.clear();
        consent = null;
    }

    // The rest is used by the stand-in itself.

    /** The failure of this load, or null for a fill; an empty instance always fails. */
    public static synchronized IronSourceError takeFailure(String instanceId) {
        if (instanceId == null || instanceId.isEmpty()) {
            return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_INSTANCE, "Instance id is empty");
        }
        if (!initialized) {
            return new IronSourceError(IronSourceError.ERROR_CODE_NOT_INITIALIZED, "IronSource is not initialized");
        }
        return failures.remove(instanceId);
    }

    static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static synchronized void shown(String instanceId, Runnable click) {
        shown.put(instanceId, click);
    }

    public static synchronized void hidden(String instanceId, Runnable click) {
        shown.remove(instanceId, click);
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
