// Stand-in for Google Mobile Ads: the test-side control of the stand-in (not part of the real SDK).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * What a load of an ad unit answers with, a failure for its next load, and clicks on the ad shown
 * for it. A fullscreen ad stays on screen SHOW_MILLIS before its reward and dismissal.
 */
public final class StandInControl {
    public static final long SHOW_MILLIS = 1000;
    /** The mediation adapter class name of a fill served by the SDK itself. */
    public static final String OWN_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    /** The values a fill of one ad unit carries; change the fields before the load. */
    public static final class Fill {
        public double revenue;
        public int precisionType;
        /** What ResponseInfo.getMediationAdapterClassName answers. */
        public String networkName = OWN_ADAPTER;
        public String creativeId = "";
        public String rewardType = "";
        public int rewardAmount;
    }

    private static final Map<String, Fill> fills = new HashMap<>();
    private static final Map<String, LoadAdError> failures = new HashMap<>();
    private static final Map<String, Runnable> shown = new HashMap<>();
    static boolean mediationInitDisabled;

    private StandInControl() {
    }

    public static synchronized Fill fill(String adUnitId) {
        Fill fill = fills.get(adUnitId);
        if (fill == null) {
            fill = new Fill();
            fills.put(adUnitId, fill);
        }
        return fill;
    }

    public static synchronized void failNextLoad(String adUnitId, int code, String message) {
        failures.put(adUnitId, new LoadAdError(code, message));
    }

    /** Clicks the ad shown for the unit; false when none is shown. */
    public static synchronized boolean click(String adUnitId) {
        Runnable click = shown.get(adUnitId);
        if (click != null) {
            post(click, 0);
        }
        return click != null;
    }

    public static boolean isMediationInitDisabled() {
        return mediationInitDisabled;
    }

    /** Forgets what a test set; the SDK stays initialised, as the init managers do. */
    public static synchronized void reset() {
        fills.clear();
        failures.clear();
        shown.clear();
        mediationInitDisabled = false;
        MobileAds.requestConfiguration = new RequestConfiguration.Builder().build();
    }

    // The rest is used by the stand-in itself.

    /** The failure of this load, or null for a fill; an empty unit always fails. */
    public static synchronized LoadAdError takeFailure(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: empty ad unit id");
        }
        return failures.remove(adUnitId);
    }

    public static synchronized void shown(String adUnitId, Runnable click) {
        shown.put(adUnitId, click);
    }

    public static synchronized void hidden(String adUnitId, Runnable click) {
        shown.remove(adUnitId, click);
    }

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
