// Stand-in for the Vungle SDK: the control a test uses to set what the stand-in answers.
package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Per placement: the creative id and native title/texts a fill carries, a failure for the next
 * load, and a click on the ad being shown. Also the init outcome, bidding token and privacy flags.
 * Until set, a fill carries a creative id made from the placement and a serial number.
 */
public final class StandInControl {
    /** How long a shown full-screen ad plays before it ends. */
    public static final long SHOW_MILLIS = 1000;
    /** Codes of the errors the stand-in raises itself. */
    public static final int NOT_INITIALIZED = 1, INVALID_PLACEMENT = 2, NOT_READY = 3;

    private static final Map<String, String> creativeIds = new HashMap<>();
    private static final Map<String, String[]> nativeTexts = new HashMap<>();
    private static final Map<String, VungleError> loadErrors = new HashMap<>();
    private static final Map<String, Runnable> clicks = new HashMap<>();
    private static VungleError initError;
    private static String biddingToken;
    private static String appId;
    private static int serial;
    private static boolean initialized;
    private static Boolean gdprConsent;
    private static String gdprMessageVersion;
    private static Boolean coppa;

    private StandInControl() {
    }

    public static synchronized void setCreativeId(String placementId, String creativeId) {
        creativeIds.put(placementId, creativeId);
    }

    /** Texts of the native ad of this placement; the default title is non-empty, body and CTA empty. */
    public static synchronized void setNativeTexts(String placementId, String title, String body, String cta) {
        nativeTexts.put(placementId, new String[]{title, body, cta});
    }

    public static synchronized void setBiddingToken(String token) {
        biddingToken = token;
    }

    /** The next load of this placement fails with this code and message. */
    public static synchronized void failNextLoad(String placementId, int code, String message) {
        loadErrors.put(placementId, new VungleError(code, message));
    }

    /** The next init fails with this code and message. */
    public static synchronized void failNextInit(int code, String message) {
        initError = new VungleError(code, message);
    }

    /** Clicks the ad of this placement that is being shown; false when none is. */
    public static synchronized boolean click(String placementId) {
        Runnable click = clicks.get(placementId);
        if (click != null) {
            post(click);
        }
        return click != null;
    }

    public static synchronized Boolean getGdprConsent() {
        return gdprConsent;
    }

    public static synchronized String getGdprMessageVersion() {
        return gdprMessageVersion;
    }

    public static synchronized Boolean getCoppa() {
        return coppa;
    }

    /** Forgets what a test set; the SDK stays initialised, as the init managers do. */
    public static synchronized void reset() {
        creativeIds.clear();
        nativeTexts.clear();
        loadErrors.clear();
        clicks.clear();
        initError = null;
        biddingToken = null;
        gdprConsent = null;
        gdprMessageVersion = null;
        coppa = null;
    }

    // Used by the stand-in's classes.

    static synchronized VungleError init(String id) {
        VungleError error = initError;
        initError = null;
        if (error == null && (id == null || id.isEmpty())) {
            error = new VungleError(NOT_INITIALIZED, "empty app id");
        }
        if (error == null) {
            initialized = true;
            appId = id;
        }
        return error;
    }

    static synchronized VungleError takeLoadError(String placementId) {
        if (!initialized) {
            return new VungleError(NOT_INITIALIZED, "SDK not initialized");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new VungleError(INVALID_PLACEMENT, "empty placement id");
        }
        return loadErrors.remove(placementId);
    }

    static synchronized String creativeId(String placementId) {
        String id = creativeIds.get(placementId);
        // A creative id that no test set is built from the placement and a serial that bidding
        // tokens also use, so two fills of one placement get different ids; the SDK instead
        // reports the id of the creative it served.
        return id != null ? id : "vungle-" + placementId + "-" + (++serial);
    }

    static synchronized String[] nativeTexts(String placementId) {
        String[] texts = nativeTexts.get(placementId);
        return texts != null ? texts : new String[]{"Vungle ad " + placementId, "", ""};
    }

    static synchronized String biddingToken() {
        // A token that no test set is a readable string of the app id and the shared serial, not
        // an encoded token like the SDK's; before a successful init the app id part is null.
        return biddingToken != null ? biddingToken : "vungle-" + appId + "-" + (++serial);
    }

    static synchronized void setPrivacy(Boolean consent, String messageVersion, Boolean childDirected) {
        if (consent != null) {
            gdprConsent = consent;
            gdprMessageVersion = messageVersion;
        }
        if (childDirected != null) {
            coppa = childDirected;
        }
    }

    /** The click of the ad now shown for the placement, or null once it is no longer shown. */
    static synchronized void showing(String placementId, Runnable click) {
        if (click != null) {
            clicks.put(placementId, click);
        } else {
            clicks.remove(placementId);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void postDelayed(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }
}
