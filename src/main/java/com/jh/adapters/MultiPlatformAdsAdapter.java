/*
 * Adapter for the ten platform IDs in PLAT_IDS, all served through ApplovinSdkManager. It may
 * initialize the SDK at app start, registers ad unit IDs with the manager, and pushes privacy
 * updates only once the SDK is initialized.
 */
package com.jh.adapters;

import android.app.Application;

import config.AdzConfig;

public class MultiPlatformAdsAdapter extends AbstractAdsSdkAdapter {

    public static final int[] PLAT_IDS = {657, 658, 659, 760, 805, 786, 859, 145, 243, 242};

    @Override
    public void updatePrivacyStates() {
        if (ApplovinSdkManager.getInstance().isInit()){
            ApplovinSdkManager.getInstance().updatePrivacyStates();
        }

    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        // Init is conditional here; when initAtStart is false, the SDK is left to start at request
        // time.
        if (ApplovinSdkManager.getInstance().initAtStart()){
            ApplovinSdkManager.getInstance().initSDK(application,"", null);
        }
    }

    @Override
    public void addUnitId(int platId, String key, AdzConfig adzConfigItem) {
        ApplovinSdkManager.getInstance().addAdUnitId(platId, key, adzConfigItem);
    }
}
