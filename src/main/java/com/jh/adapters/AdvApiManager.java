/*
 * Starts the API ads' SDK in a single call to ApiSdkInitializer and turns its answer into the base
 * class's success or failure notice. The init-once rules and the waiting listeners are handled by
 * the base class.
 */
package com.jh.adapters;

import android.content.Context;

import sdk.ApiSdkInitializer;

/**
 * The API ads' own SDK, initialised at once when the app starts.
 */
public class AdvApiManager extends AbstractSdkInitManager {
    private static AdvApiManager instance;

    private AdvApiManager() {
        TAG = "AdvApiManager ";
    }

    public static AdvApiManager getInstance() {
        if (instance == null) {
            synchronized (AdvApiManager.class) {
                if (instance == null) {
                    instance = new AdvApiManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // A null return means success; any other value is the error text, kept in initErrorMsg for
        // the failure log.
        String failure = ApiSdkInitializer.getInstance().initSDK(context);
        if (failure == null) {
            OnInitSuccess("");
        } else {
            initErrorMsg = failure;
            OnInitFaile(failure);
        }
    }
}
