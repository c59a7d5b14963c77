/*
 * Runs the base SDK setup for the application, then initializes the AdvApi platform SDK.
 */
package com.jh.adapters;

import android.app.Application;

public class AdvApiAppAdapter extends AbstractAdsSdkAdapter {
    private static String TAG = "AdvApiApp";

    @Override
    public void initAdsSdk(Application application, String appId) {
        super.initAdsSdk( application,  appId);
        AdvApiManager.getInstance().initPlatforSDK(application);
    }
}
