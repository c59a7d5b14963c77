/*
 * Turns an optional extras bundle into an AdMob AdRequest and adds the non-personalised flag when
 * AsyncTaskManager reports the consent state that needs it. Callers reach it through a singleton
 * made on first use.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

import config.AdzConfig;
import utils.AsyncTaskManager;
import utils.LogUtil;

/**
 * Builds the AdMob ad requests: the given extras, marked non-personalised for EEA users who did not
 * allow personal ads.
 */
public class AdmobRequestHelper {
    /** The mediation adapter class name of a fill AdMob served itself. */
    public static final String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static AdmobRequestHelper instance = null;

    /**
     * Checked twice: the second null test inside the lock stops two threads that both saw null
     * from making two instances.
     */
    public static AdmobRequestHelper getInstance() {
        if (instance == null) {
            synchronized (AdmobRequestHelper.class) {
                if (instance == null) {
                    instance = new AdmobRequestHelper();
                }
            }
        }
        return instance;
    }

    public AdRequest getRequestWithBundle(Context context, Bundle bundle, AdzConfig adzConfig, String pid) {
        // A bundle that is passed in is written to directly, so the caller's own bundle gets npa
        // as well.
        Bundle extras = bundle == null ? new Bundle() : bundle;
        if (AsyncTaskManager.getInstance().isLocationEea(context)
                && !AsyncTaskManager.getInstance().isAllowPersonalAds(context)) {
            // Both checks must hold: users outside the EEA, and EEA users who allowed personal
            // ads, get no npa key.
            extras.putString("npa", "1");
        }
        // Logs 0 when no npa key was set.
        LogUtil.LogDByDebug("AdmobRequestHelper pid " + pid + " adz " + (adzConfig == null ? "" : adzConfig.adzCode)
                + " npa " + extras.getString("npa", "0"));
        return new AdRequest.Builder().setExtras(extras).build();
    }
}
