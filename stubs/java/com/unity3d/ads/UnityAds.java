// Stand-in for Unity Ads: start-up, load and show of placements, and the SDK's error enums.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    /**
     * The real SDK's show error enum has more values than these three; of these, this code only
     * ever reports NOT_READY.
     */
    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    /**
     * The context is ignored here, while the real SDK needs it to start up.
     */
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        StandInControl.post(() -> {
            UnityAdsInitializationError error = null;
            String message = null;
            synchronized (StandInControl.class) {
                if (gameId == null || gameId.isEmpty()) {
                    error = UnityAdsInitializationError.INVALID_ARGUMENT;
                    message = "Game id is empty";
                } else if (StandInControl.initFailure != null) {
                    error = UnityAdsInitializationError.INTERNAL_ERROR;
                    message = StandInControl.initFailure;
                    StandInControl.initFailure = null;
                } else {
                    StandInControl.initialized = true;
                }
            }
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onInitializationFailed(error, message);
            } else {
                listener.onInitializationComplete();
            }
        }, 0);
    }

    public static boolean isInitialized() {
        return StandInControl.initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        StandInControl.post(() -> {
            StandInControl.Failure failure = StandInControl.takeFailure(placementId);
            if (failure == null) {
                synchronized (StandInControl.class) {
                    StandInControl.loaded.add(placementId);
                }
            }
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onUnityAdsFailedToLoad(placementId, failure.error, failure.message);
            } else {
                listener.onUnityAdsAdLoaded(placementId);
            }
        }, 0);
    }

    /** Show start now, completion after SHOW_MILLIS; a placement not loaded fails with NOT_READY. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        StandInControl.post(() -> {
            boolean ready;
            synchronized (StandInControl.class) {
                ready = StandInControl.loaded.remove(placementId);
            }
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            Runnable click = () -> listener.onUnityAdsShowClick(placementId);
            StandInControl.shown(placementId, click);
            listener.onUnityAdsShowStart(placementId);
            StandInControl.post(() -> {
                StandInControl.hidden(placementId, click);
                listener.onUnityAdsShowComplete(placementId, StandInControl.takeCompletion(placementId));
            }, StandInControl.SHOW_MILLIS);
        }, 0);
    }
}
