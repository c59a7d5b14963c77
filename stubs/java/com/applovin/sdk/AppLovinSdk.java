// Stand-in for AppLovin MAX: the SDK instance, its mediation provider and its start-up.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private String mediationProvider;
    private volatile boolean initialized;
    private List<String> initAdUnitIds = new ArrayList<>();

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private AppLovinSdk() {
    }

    /**
     * The context is ignored here; AppLovin MAX builds its SDK instance from it.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    /** Starts the SDK for the given ad units; the listener answers on the main looper. */
    public void initializeSdk(List<String> adUnitIds, SdkInitializationListener listener) {
        initAdUnitIds = new ArrayList<>(adUnitIds);
        StandInControl.post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized();
            }
        }, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public List<String> getInitAdUnitIds() {
        return initAdUnitIds;
    }
}
