// Stand-in for Google Mobile Ads: SDK start-up and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void disableMediationAdapterInitialization(Context context) {
        StandInControl.mediationInitDisabled = true;
    }

    /**
     * The context is ignored; Google Mobile Ads starts the SDK and its adapters with it.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final boolean adapters = !StandInControl.mediationInitDisabled;
        StandInControl.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus(adapters));
            }
        }, 0);
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
