/*
 * Reads banner layout values from manifest meta-data through AppContextHolder. It also decides, by
 * a minimum per platform, whether an ad revenue event is reported. getAdzPlatByName turns a
 * network name into the platform id that canReportPurchase uses as its filter key.
 */
package utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

import base.AppContextHolder;

/**
 * Banner settings from the manifest's meta-data, and the revenue filter of purchase events.
 */
public class AdmobConfig {
    /**
     * Network name keywords (MAX network names and AdMob mediation adapter class names, lower
     * case) and the platform id of the network. Checked in order, so "google" comes last.
     */
    private static final String[] NETWORK_KEYS = {"applovin_exchange", "applovin", "unity", "vungle", "liftoff",
            "ironsource", "mintegral", "inmobi", "admob", "google"};
    /**
     * Runs parallel to NETWORK_KEYS: the id at each index belongs to the keyword at the same
     * index, so both arrays must keep the same length and order.
     */
    private static final int[] NETWORK_PLATS = {805, 760, 642, 111, 111, 647, 661, 106, 108, 108};

    /**
     * Part of the screen width the adaptive banner takes (ADMOB_BANNER_SCALE, 1 when unset);
     * 100 asks for the fixed banner size.
     */
    public static double getAdmobBannerScale() {
        String value = AppContextHolder.getMetaData("ADMOB_BANNER_SCALE");
        // A value that is not a number makes parseDouble throw NumberFormatException, which is not
        // caught here.
        return value == null ? 1d : Double.parseDouble(value);
    }

    /**
     * Bottom margin of the banner in px (ADMOB_BANNER_BOTTOM_MARGIN, 0 when unset).
     */
    public static int getAdmobBannerBottomMargin() {
        String value = AppContextHolder.getMetaData("ADMOB_BANNER_BOTTOM_MARGIN");
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * A purchase is reported unless the filter names a smallest revenue for the network's
     * adzPlat and the revenue is below it.
     */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        // The filter is keyed by the platform id as text, so platform 760 is looked up as "760". A
        // null map or a missing key lets every revenue through.
        Double minRevenue = priceFilterMap == null ? null : priceFilterMap.get(String.valueOf(adzPlat));
        // The minimum itself passes: with a minimum of 0.001, a revenue of 0.001 is reported and
        // 0.0005 is not. Revenue and filter values must be in the same unit.
        boolean canReport = minRevenue == null || revenue >= minRevenue;
        LogUtil.LogDByDebug("canReportPurchase revenue " + revenue + " adzPlat " + adzPlat + " min " + minRevenue + " : " + canReport);
        return canReport;
    }

    /**
     * The platform id of a network, -1 for a network the app has no platform for.
     */
    public static int getAdzPlatByName(String networkName) {
        if (TextUtils.isEmpty(networkName)) {
            return -1;
        }
        String name = networkName.toLowerCase(Locale.ROOT);
        for (int i = 0; i < NETWORK_KEYS.length; i++) {
            // The first keyword found anywhere in the name wins:
            // "com.google.ads.mediation.unity.UnityAdapter" matches "unity" at index 2 before
            // "google" is tried.
            if (name.contains(NETWORK_KEYS[i])) {
                return NETWORK_PLATS[i];
            }
        }
        return -1;
    }
}
