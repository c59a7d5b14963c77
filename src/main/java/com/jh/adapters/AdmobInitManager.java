/*
 * Initializes the Google Mobile Ads SDK at most once per stored flag and keeps its child-directed
 * tag in step with the user's age state. A lazily created singleton serves all callers.
 * initPlatforSDK reads and sets the "admobInit" flag in ConfigStore, may turn off mediation
 * adapter start-up based on the ad-zone configs, and passes the SDK's InitializationStatus to
 * OnInitSuccess. updatePrivacyStates calls setChildDirected with UserUtil's age-restricted result.
 */
package com.jh.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import config.AdzConfig;
import managers.AdsConfigManager;
import store.ConfigStore;
import utils.UserUtil;

public class AdmobInitManager extends AbstractSdkInitManager {

    public static AdmobInitManager instance;

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static AdmobInitManager getInstance() {
        if (instance == null) {
            synchronized (AdmobInitManager.class) {
                if (instance == null) {
                    instance = new AdmobInitManager();
                }
            }
        }
        return instance;
    }

    private AdmobInitManager() {
        TAG = "AdmobInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Once the flag is set, later calls report success at once with an empty string instead of
        // an InitializationStatus.
        boolean isPlatInit = ConfigStore.getInstance().getBoolean("admobInit",false);
        if (isPlatInit) {
            OnInitSuccess("");
            return;
        }
        // The flag is written before initialize completes, so a second call made while the SDK is
        // still starting also reports success immediately.
        ConfigStore.getInstance().putBoolean("admobInit",true);
        if(!admobMediationAutoInit()){
            MobileAds.disableMediationAdapterInitialization(context);
        }
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                OnInitSuccess(initializationStatus);
            }
        });
    }

    public  void setChildDirected(boolean flag) {
        // Starting from the current request configuration keeps any other settings already
        // applied; only the child-directed tag is replaced.
        RequestConfiguration.Builder builder =  MobileAds.getRequestConfiguration().toBuilder();
        // false tags the request as not child directed instead of leaving it unspecified.
        builder.setTagForChildDirectedTreatment(flag ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
        MobileAds.setRequestConfiguration(builder.build());

    }

    /**
     * Returns true only when every ad-zone config has a nonzero admobMediationAutoInit; configs
     * with values 1 and 0 give false. An empty config map gives true, so adapter start-up stays
     * on.
     */
    private boolean admobMediationAutoInit(){
        for(AdzConfig configItem :AdsConfigManager.getInstance().adzConfigs.values()){
            if(configItem.admobMediationAutoInit == 0){
                return false;
            }
        }
        return true;

    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(UserUtil.isAgeRestrictedUser());
    }
}
