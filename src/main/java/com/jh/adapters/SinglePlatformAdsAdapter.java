/*
 * Registers the single platform ID in PLAT_IDS with an SDK adapter. It starts IronSourceManager
 * when the app initializes, and forwards privacy updates only once that manager reports it is
 * initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class SinglePlatformAdsAdapter extends AbstractAdsSdkAdapter {
    public static final int[] PLAT_IDS = {647};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        IronSourceManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (IronSourceManager.getInstance().isInit()){
            IronSourceManager.getInstance().updatePrivacyStates();
        }
    }
}
