// Stand-in for IronSource: the demand-only API (start-up, privacy, rewarded video and banner).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    private static volatile ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();

    public static void initISDemandOnly(Context context, String appKey, InitializationListener listener) {
        StandInControl.post(() -> {
            StandInControl.initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        }, 0);
    }

    public static void setConsent(boolean consent) {
        synchronized (StandInControl.class) {
            StandInControl.consent = consent;
        }
    }

    public static void setMetaData(String key, String value) {
        StandInControl.setMetaData(key, value);
    }

    /**
     * Empty here, as is onResume; in the IronSource SDK these pass activity lifecycle events to
     * the SDK.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /** One listener hears the rewarded videos of every instance. */
    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        StandInControl.post(() -> {
            IronSourceError error = StandInControl.takeFailure(instanceId);
            synchronized (StandInControl.class) {
                if (error == null) {
                    StandInControl.loadedVideos.add(instanceId);
                }
            }
            ISDemandOnlyRewardedVideoListener l = rewardedVideoListener;
            if (l == null) {
                return;
            }
            if (error != null) {
                l.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                l.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }, 0);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        synchronized (StandInControl.class) {
            return StandInControl.loadedVideos.contains(instanceId);
        }
    }

    /** Opened now; rewarded and closed after SHOW_MILLIS. An instance not loaded fails to show. */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        StandInControl.post(() -> {
            boolean ready;
            synchronized (StandInControl.class) {
                ready = StandInControl.loadedVideos.remove(instanceId);
            }
            ISDemandOnlyRewardedVideoListener l = rewardedVideoListener;
            if (l == null) {
                return;
            }
            if (!ready) {
                l.onRewardedVideoAdShowFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            Runnable click = () -> l.onRewardedVideoAdClicked(instanceId);
            StandInControl.shown(instanceId, click);
            l.onRewardedVideoAdOpened(instanceId);
            // Rewards and closes after a fixed SHOW_MILLIS here, where the real video plays out
            // and closes when the user closes it.
            StandInControl.post(() -> {
                StandInControl.hidden(instanceId, click);
                l.onRewardedVideoAdRewarded(instanceId);
                l.onRewardedVideoAdClosed(instanceId);
            }, StandInControl.SHOW_MILLIS);
        }, 0);
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout layout, String instanceId) {
        synchronized (banners) {
            banners.put(instanceId, layout);
        }
        layout.load(instanceId);
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        ISDemandOnlyBannerLayout layout;
        synchronized (banners) {
            layout = banners.remove(instanceId);
        }
        if (layout != null) {
            layout.destroy();
        }
    }
}
