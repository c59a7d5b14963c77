// Stand-in for the InMobi SDK: the control a test uses to set what the stand-in answers.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Per placement id: the bid and creative id a fill carries, a failure for the next preload (bid)
 * or load, and a click on the ad being shown. Also the init outcome and the privacy values the SDK
 * was given. Until set, the bid is 0 and the creative id is made from the placement and a serial.
 */
public final class StandInControl {
    /** How long a shown ad plays before it is dismissed. */
    public static final long SHOW_MILLIS = 1000;
    /** Codes of the failures the stand-in raises itself. */
    public static final int NOT_INITIALIZED = 1, INVALID_PLACEMENT = 2;

    private static final Map<Long, Double> bids = new HashMap<>();
    private static final Map<Long, String> creativeIds = new HashMap<>();
    private static final Map<Long, InMobiAdRequestStatus> failures = new HashMap<>();
    private static final Map<Long, Runnable> clicks = new HashMap<>();
    private static String initFailure;
    private static int serial;
    private static boolean initialized;
    private static JSONObject consent;
    private static Boolean ageRestricted;

    private StandInControl() {
    }

    public static synchronized void setBid(long placementId, double bid) {
        bids.put(placementId, bid);
    }

    public static synchronized void setCreativeId(long placementId, String creativeId) {
        creativeIds.put(placementId, creativeId);
    }

    /** The next preload or load of this placement fails with this code and message. */
    public static synchronized void failNext(long placementId, int code, String message) {
        failures.put(placementId, new InMobiAdRequestStatus(code, message));
    }

    /** The next init fails with this message. */
    public static synchronized void failNextInit(String message) {
        initFailure = message;
    }

    /** Clicks the ad of this placement that is being shown; false when none is. */
    public static synchronized boolean click(long placementId) {
        Runnable click = clicks.get(placementId);
        if (click != null) {
            post(click);
        }
        return click != null;
    }

    /** The consent object the last init was given. */
    public static synchronized JSONObject getConsent() {
        return consent;
    }

    public static synchronized Boolean getAgeRestricted() {
        return ageRestricted;
    }

    /** Forgets what a test set; the SDK stays initialised, as the init manager does. */
    public static synchronized void reset() {
        bids.clear();
        creativeIds.clear();
        failures.clear();
        clicks.clear();
        initFailure = null;
        consent = null;
        ageRestricted = null;
    }

    // Used by the stand-in's classes.

    public static synchronized String init(String accountId, JSONObject consentObject) {
        String failure = initFailure;
        initFailure = null;
        if (failure == null && (accountId == null || accountId.isEmpty())) {
            failure = "empty account id";
        }
        initialized |= failure == null;
        consent = consentObject;
        return failure;
    }

    public static synchronized void setAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
    }

    static synchronized InMobiAdRequestStatus takeFailure(long placementId) {
        if (!initialized) {
            return new InMobiAdRequestStatus(NOT_INITIALIZED, "SDK not initialized");
        }
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(INVALID_PLACEMENT, "invalid placement id");
        }
        return failures.remove(placementId);
    }

    static synchronized AdMetaInfo fill(long placementId) {
        Double bid = bids.get(placementId);
        String creativeId = creativeIds.get(placementId);
        return new AdMetaInfo(creativeId != null ? creativeId : "inmobi-" + placementId + "-" + (++serial),
                bid != null ? bid : 0);
    }

    /** The click of the ad now shown for the placement, or null once it is no longer shown. */
    static synchronized void showing(long placementId, Runnable click) {
        if (click != null) {
            clicks.put(placementId, click);
        } else {
            clicks.remove(placementId);
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }
}
