/*
 * Registers the platform IDs in PLAT_IDS with an SDK adapter. It starts UnitySdkManager when the
 * app initializes, and forwards privacy updates only after that manager reports it is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class DualPlatformAdsAdapter extends AbstractAdsSdkAdapter {
    public static final int[] PLAT_IDS = {642, 244};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        UnitySdkManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (UnitySdkManager.getInstance().isInit()){
            UnitySdkManager.getInstance().updatePrivacyStates();
        }
    }
}
