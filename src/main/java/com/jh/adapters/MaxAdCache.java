package com.jh.adapters;

import java.util.HashMap;
import java.util.Map;

/**
 * MAX ads whose request timed out, kept by key so a later request of the same slot can take one
 * over.
 */
public class MaxAdCache {
    private static final Map<String, MaxTimeOutAd> maxAds = new HashMap<>();

    public static synchronized MaxTimeOutAd getMaxAds(String key) {
        return maxAds.get(key);
    }

    public static synchronized void putMaxAds(String key, MaxTimeOutAd ad) {
        maxAds.put(key, ad);
    }

    public static synchronized void removeMaxAds(String key) {
        maxAds.remove(key);
    }
}
