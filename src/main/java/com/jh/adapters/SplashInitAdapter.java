/*
 * Initializes the Vungle SDK at app start for the platform ids in PLAT_IDS and returns true from
 * splashInitAdvance. Privacy states are passed to the SDK only after it reports being initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class SplashInitAdapter extends AbstractAdsSdkAdapter {

    public static final int[] PLAT_IDS = {111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        VungleInitManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().updatePrivacyStates();
        }
    }
}
