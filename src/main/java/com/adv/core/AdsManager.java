/*
 * A singleton that adds up revenue values per ad-type code for the life of the process; nothing
 * resets or saves the sums.
 */
package com.adv.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utils.LogUtil;

/**
 * Ad revenue of this run: each show's revenue, summed per ad type.
 */
public class AdsManager {
    private static volatile AdsManager instance;
    private final Map<Integer, Double> ecpmSums = new ConcurrentHashMap<>();

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    public void ecpmCallBack(int adzType, double ecpm) {
        // merge adds atomically per key: calls with 0.5 and then 1.25 for type 1 leave a sum of
        // 1.75.
        double sum = ecpmSums.merge(adzType, ecpm, Double::sum);
        LogUtil.LogD("ecpmCallBack adzType=" + adzType + " ecpm=" + ecpm + " sum=" + sum);
    }

    public double getEcpmSum(int adzType) {
        Double sum = ecpmSums.get(adzType);
        // An ad type never reported reads as 0 rather than null.
        return sum == null ? 0d : sum;
    }
}
