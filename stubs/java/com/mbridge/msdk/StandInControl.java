// Stand-in for the Mintegral SDK: the control a test uses to set what the stand-in answers.
package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Per unit id: the bid price (as the SDK gives it, before the caller divides by 1000), bid token
 * and request (creative) id a fill carries, a failure for the next bid or load, and a click on the
 * ad being shown. Also the init outcome and the privacy flags. Until set, the price is 0 and the
 * token and request id are made from the unit id and a serial number.
 */
public final class StandInControl {
    /** How long a shown full-screen ad plays before it closes. */
    public static final long SHOW_MILLIS = 1000;

    private static final Map<String, Double> prices = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> requestIds = new HashMap<>();
    private static final Map<String, String> failures = new HashMap<>();
    private static final Map<String, Runnable> clicks = new HashMap<>();
    private static final Map<String, String> issuedTokens = new HashMap<>();
    private static final Map<String, String> bidNotices = new HashMap<>();
    private static String initFailure;
    private static int serial;
    private static boolean initialized;
    private static Boolean consent;
    private static Boolean coppa;

    private StandInControl() {
    }

    public static synchronized void setPrice(String unitId, double price) {
        prices.put(unitId, price);
    }

    public static synchronized void setBidToken(String unitId, String token) {
        tokens.put(unitId, token);
    }

    public static synchronized void setRequestId(String unitId, String requestId) {
        requestIds.put(unitId, requestId);
    }

    /** The next bid or load of this unit fails with this message. */
    public static synchronized void failNext(String unitId, String message) {
        failures.put(unitId, message);
    }

    /** The next init fails with this message. */
    public static synchronized void failNextInit(String message) {
        initFailure = message;
    }

    /** Clicks the ad of this unit that is being shown; false when none is. */
    public static synchronized boolean click(String unitId) {
        Runnable click = clicks.get(unitId);
        if (click != null) {
            post(click);
        }
        return click != null;
    }

    /** The last win ("win") or loss ("loss:" + reason) notice sent for a bid of this unit, or null. */
    public static synchronized String getBidNotice(String unitId) {
        return bidNotices.get(unitId);
    }

    public static synchronized Boolean getConsent() {
        return consent;
    }

    public static synchronized Boolean getCoppa() {
        return coppa;
    }

    /** Forgets what a test set; the SDK stays initialised, as the init manager does. */
    public static synchronized void reset() {
        prices.clear();
        tokens.clear();
        requestIds.clear();
        failures.clear();
        clicks.clear();
        issuedTokens.clear();
        bidNotices.clear();
        initFailure = null;
        consent = null;
        coppa = null;
    }

    // Used by the stand-in's classes, which span several packages.

    public static synchronized String init(String appId, String appKey) {
        String failure = initFailure;
        initFailure = null;
        if (failure == null && (isEmpty(appId) || isEmpty(appKey))) {
            failure = "empty app id or app key";
        }
        initialized |= failure == null;
        return failure;
    }

    /** The reason the next bid or load of the unit fails, or null for a fill. */
    public static synchronized String takeFailure(String unitId) {
        if (!initialized) {
            return "SDK not initialized";
        }
        if (isEmpty(unitId)) {
            return "empty unit id";
        }
        return failures.remove(unitId);
    }

    /** As takeFailure, and the token must be one a bid of this unit gave. */
    public static synchronized String takeFailure(String unitId, String token) {
        String failure = takeFailure(unitId);
        if (failure == null && (token == null || !unitId.equals(issuedTokens.get(token)))) {
            failure = "invalid bid token";
        }
        return failure;
    }

    public static synchronized String issueToken(String unitId) {
        String token = tokens.get(unitId);
        if (token == null) {
            token = "mb-" + unitId + "-" + (++serial);
        }
        issuedTokens.put(token, unitId);
        return token;
    }

    public static synchronized String price(String unitId) {
        Double price = prices.get(unitId);
        return BigDecimal.valueOf(price != null ? price : 0).stripTrailingZeros().toPlainString();
    }

    public static synchronized String requestId(String unitId) {
        String id = requestIds.get(unitId);
        return id != null ? id : "mb-request-" + unitId + "-" + (++serial);
    }

    public static synchronized void bidNotice(String unitId, String notice) {
        bidNotices.put(unitId, notice);
    }

    public static synchronized void setPrivacy(Boolean consentStatus, Boolean childDirected) {
        if (consentStatus != null) {
            consent = consentStatus;
        }
        if (childDirected != null) {
            coppa = childDirected;
        }
    }

    /** The click of the ad now shown for the unit, or null once it is no longer shown. */
    public static synchronized void showing(String unitId, Runnable click) {
        if (click != null) {
            clicks.put(unitId, click);
        } else {
            clicks.remove(unitId);
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long millis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, millis);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
