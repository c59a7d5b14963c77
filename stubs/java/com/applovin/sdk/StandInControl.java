// Stand-in for AppLovin MAX: the test-side control of the stand-in (not part of the real SDK).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * What a load of an ad unit answers with, a failure for its next load, and clicks on the ad shown
 * for it. A fullscreen ad stays on screen SHOW_MILLIS before its reward and hidden callbacks.
 */
public final class StandInControl {
    public static final long SHOW_MILLIS = 1000;

    /** The values a fill of one ad unit carries; change the fields before the load. */
    public static final class Fill {
        public double revenue;
        public String networkName = "AppLovin";
        public String networkPlacement = "";
        public String creativeId = "";
        public String revenuePrecision = "";
        public float mediaAspectRatio = 16f / 9f;
        public String advertiser = "";
        public String callToAction = "";
    }

    private static final Map<String, Fill> fills = new HashMap<>();
    private static final Map<String, MaxError> failures = new HashMap<>();
    private static final Map<String, Runnable> shown = new HashMap<>();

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
        failures.put(adUnitId, error(code, message));
    }

    /** Clicks the ad shown for the unit; false when none is shown. */
    public static synchronized boolean click(String adUnitId) {
        Runnable click = shown.get(adUnitId);
        if (click != null) {
            post(click, 0);
        }
        return click != null;
    }

    /** Forgets what a test set; the SDK stays initialised, as the init managers do. */
    public static synchronized void reset() {
        fills.clear();
        failures.clear();
        shown.clear();
        AppLovinPrivacySettings.hasUserConsent = false;
        AppLovinPrivacySettings.ageRestricted = false;
    }

    // The rest is used by the stand-in itself.

    /** The failure of this load, or null for a fill; an empty unit always fails. */
    public static synchronized MaxError takeFailure(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return error(-5001, "Ad unit id is empty");
        }
        return failures.remove(adUnitId);
    }

    /** A fill of the unit with the values set for it now. */
    public static synchronized MaxAd ad(String adUnitId, boolean nativeAd) {
        Fill f = fill(adUnitId);
        MaxNativeAd nativeContent = nativeAd ? new MaxNativeAd(f.mediaAspectRatio, f.advertiser, f.callToAction) : null;
        return new Ad(adUnitId, f.revenue, f.networkName, f.networkPlacement, f.creativeId,
                f.revenuePrecision, nativeContent);
    }

    public static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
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

    private record Ad(String adUnitId, double revenue, String networkName, String networkPlacement,
                      String creativeId, String revenuePrecision, MaxNativeAd nativeAd) implements MaxAd {
        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public String getNetworkName() {
            return networkName;
        }

        @Override
        public String getNetworkPlacement() {
            return networkPlacement;
        }

        @Override
        public String getCreativeId() {
            return creativeId;
        }

        @Override
        public String getRevenuePrecision() {
            return revenuePrecision;
        }

        @Override
        public MaxNativeAd getNativeAd() {
            return nativeAd;
        }
    }
}
