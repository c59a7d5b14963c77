/*
 * Collects MAX ad unit ids as platform entries register, then starts AppLovin with that list
 * through the base class's once-only init. Consent and age flags are set before the start so MAX
 * begins with them, and updatePrivacyStates sends the age flag again later. Ad requests ask
 * InitAtRequest whether they may go on before the start has finished.
 */
package com.jh.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import base.AppContextHolder;
import config.AdzConfig;
import store.ConfigStore;
import utils.AsyncTaskManager;
import utils.UserUtil;

/**
 * Starts AppLovin MAX once, for the ad units registered so far. It starts at app start when the
 * stored flag INIT_AT_START_KEY is true; otherwise the first MAX ad request starts it.
 */
public class ApplovinSdkManager extends AbstractSdkInitManager {
    /** ConfigStore flag, false unless stored: start MAX at app start instead of at the first request. */
    public static final String INIT_AT_START_KEY = "applovinInitAtStart";

    /**
     * A set that keeps insertion order, so a unit registered twice is passed once and units keep
     * their registration order.
     */
    private final Set<String> adUnitIds = new LinkedHashSet<>();

    private ApplovinSdkManager() {
        TAG = "ApplovinSdkManager ";
    }

    public static ApplovinSdkManager instance = null;

    public static ApplovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinSdkManager.class) {
                if (instance == null) {
                    instance = new ApplovinSdkManager();
                }
            }
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context context) {
        return AppLovinSdk.getInstance(context);
    }

    public boolean initAtStart() {
        return ConfigStore.getInstance().getBoolean(INIT_AT_START_KEY, false);
    }

    /**
     * Whether an ad request may go on and start MAX itself if need be. When MAX is started at app
     * start, requests wait until that start has succeeded.
     */
    public boolean InitAtRequest() {
        // With the stored flag off, which is the default, requests always go on; with it on, they
        // go on only after a successful start.
        return isInit() || !initAtStart();
    }

    /**
     * Registers the MAX ad unit of a platform entry: the first comma-separated value of its ad
     * ids. The units registered before the start are handed to it.
     */
    public void addAdUnitId(int platId, String key, AdzConfig adzConfig) {
        // For "unitA, extra" this takes unitA; a null key, or one whose first value is blank,
        // registers nothing.
        String unitId = key == null ? "" : key.split(",")[0].trim();
        if (unitId.isEmpty()) {
            return;
        }
        // The same lock guards the copy in initPlatforSDK, so the start never reads the set while
        // it is changing.
        synchronized (adUnitIds) {
            adUnitIds.add(unitId);
        }
        log("addAdUnitId platId " + platId + " unit " + unitId);
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Consent is handed over only for EEA users, before the start, as UnitySdkManager does.
        if (AsyncTaskManager.getInstance().isLocationEea(context)) {
            AppLovinPrivacySettings.setHasUserConsent(AsyncTaskManager.getInstance().isAllowPersonalAds(context), context);
        }
        AppLovinPrivacySettings.setIsAgeRestrictedUser(UserUtil.isAgeRestrictedUser(), context);
        List<String> units;
        synchronized (adUnitIds) {
            // A snapshot: units added after this point are not passed to this start.
            units = new ArrayList<>(adUnitIds);
        }
        getApplovinSdk(context).initializeSdk(units, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                // Only success is reported here; until it fires, the base class keeps later
                // callers queued.
                OnInitSuccess("");
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Without a context nothing is updated; consent is not sent again here, only the age flag.
        Context context = AppContextHolder.getContext();
        if (context != null) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(UserUtil.isAgeRestrictedUser(), context);
        }
    }
}
