/*
 * Declares the platform ids in PLAT_IDS that use the InMobi SDK. It initializes InMobi at app
 * start unless specialDelayInit, given the inmobi_initsdk_delay key, reports a delayed start.
 * Privacy states are passed to the SDK only after it reports being initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class InmobiAdapter extends AbstractAdsSdkAdapter {

    private static final String INMOBI_DELAY_INIT_KEY = "inmobi_initsdk_delay";
    public static String AD_NAME = "inmobi";
    public static final int[] PLAT_IDS = {106, 850, 107, 867, 331, 332};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        // skip here when a delayed initialization is configured
        boolean isDelayInit = specialDelayInit(INMOBI_DELAY_INIT_KEY);
        if (isDelayInit) {
            return;
        }

        InmobiSdkManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (InmobiSdkManager.getInstance().isInit()) {
            InmobiSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
