/*
 * A singleton made on first use, with hooks for a MAX interstitial and a MAX rewarded ad. Both
 * leave the ad untouched and only write a debug line with the zone's adzCode.
 */
package com.jh.adapters;

import android.content.Context;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import config.AdzConfig;
import utils.LogUtil;

/**
 * Amazon demand for MAX ads. This build has no Amazon SDK, so no Amazon bid is attached: the MAX ad
 * loads with MAX's own demand, and the call is only logged.
 */
public class AmazonSdkManager {
    private static AmazonSdkManager instance = null;

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The context and the ad are not used; a null zone logs an empty code.
     */
    public void addMaxAmazonInterstitial(Context context, AdzConfig adzConfig, MaxInterstitialAd ad) {
        LogUtil.LogDByDebug("AmazonSdkManager no Amazon bid for interstitial adz " + (adzConfig == null ? "" : adzConfig.adzCode));
    }

    public void addMaxAmazonVideo(Context context, AdzConfig adzConfig, MaxRewardedAd ad) {
        LogUtil.LogDByDebug("AmazonSdkManager no Amazon bid for video adz " + (adzConfig == null ? "" : adzConfig.adzCode));
    }
}
