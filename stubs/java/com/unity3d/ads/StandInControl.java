// Stand-in for Unity Ads: the test-side control of the stand-in (not part of the real SDK).
package com.unity3d.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A failure for the next load of a placement or for the next initialize, how the next show of a
 * placement completes, clicks on the ad shown for it, and the committed metadata. A fullscreen ad
 * stays on screen SHOW_MILLIS before it completes.
 */
public final class StandInControl {
    public static final long SHOW_MILLIS = 1000;

    /** A failure: its error and message. */
    public static final class Failure {
        public final UnityAds.UnityAdsLoadError error;
        public final String message;

        Failure(UnityAds.UnityAdsLoadError error, String message) {
            this.error = error;
            this.message = message;
        }
    }

    private static final Map<String, Failure> failures = new HashMap<>();
    private static final Map<String, UnityAds.UnityAdsShowCompletionState> completions = new HashMap<>();
    private static final Map<String, Runnable> shown = new HashMap<>();
    private static final Map<String, Object> metaData = new HashMap<>();
    static final Set<String> loaded = new HashSet<>();
    static String initFailure;
    static volatile boolean initialized;

    private StandInControl() {
    }

    public static synchronized void failNextLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        failures.put(placementId, new Failure(error, message));
    }

    /** The next initialize fails with INTERNAL_ERROR and this message. */
    public static synchronized void failNextInit(String message) {
        initFailure = message;
    }

    /** How the next show of the placement completes (COMPLETED unless set). */
    public static synchronized void completeNextShowAs(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        completions.put(placementId, state);
    }

    /** Clicks the ad shown for the placement; false when none is shown. */
    public static synchronized boolean click(String placementId) {
        Runnable click = shown.get(placementId);
        if (click != null) {
            post(click, 0);
        }
        return click != null;
    }

    /** A metadata value as last committed, null if none was. */
    public static synchronized Object getMetaData(String key) {
        return metaData.get(key);
    }

    /** Forgets what a test set; the SDK stays initialised, as the init managers do. */
    public static synchronized void reset() {
        failures.clear();
        completions.clear();
        shown.clear();
        metaData.clear();
        loaded.clear();
        initFailure = null;
    }

    // The rest is used by the stand-in itself.

    /** The failure of this load, or null for a fill; an empty placement always fails. */
    public static synchronized Failure takeFailure(String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            return new Failure(UnityAds.UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty");
        }
        if (!initialized) {
            return new Failure(UnityAds.UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
        }
        return failures.remove(placementId);
    }

    static synchronized UnityAds.UnityAdsShowCompletionState takeCompletion(String placementId) {
        UnityAds.UnityAdsShowCompletionState state = completions.remove(placementId);
        return state == null ? UnityAds.UnityAdsShowCompletionState.COMPLETED : state;
    }

    public static synchronized void commitMetaData(Map<String, Object> values) {
        metaData.putAll(values);
    }

    public static synchronized void shown(String placementId, Runnable click) {
        shown.put(placementId, click);
    }

    public static synchronized void hidden(String placementId, Runnable click) {
        shown.remove(placementId, click);
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
