package com.jh.adapters;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import java.util.HashMap;
import java.util.Map;

import store.ConfigStore;
import utils.AsyncTaskManager;
import utils.UserUtil;

/**
 * Starts IronSource once in demand-only mode and hands each demand-only rewarded-video callback to
 * the listener that loaded that instance. It also keeps the instance id of the current banner.
 */
public class IronSourceManager extends AbstractSdkInitManager {
    /**
     * ConfigStore flag, false unless stored: IronSource traffic runs through another mediation,
     * so the demand-only rewarded adapter makes no request.
     */
    public static final String MEDIATION_MODE_KEY = "ironSourceMediationMode";
    private static final String CHILD_DIRECTED_KEY = "is_child_directed";

    private final Map<String, RewardedVideoListener> videoListeners = new HashMap<>();
    private volatile String bannerInstanceId;

    public interface RewardedVideoListener {
        void onRewardedVideoAdOpened(String instanceId);

        void onRewardedVideoAdClosed(String instanceId);

        void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdClicked(String instanceId);

        void onRewardedVideoAdRewarded(String instanceId);

        void onRewardedVideoAdLoadSuccess(String instanceId);

        void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);

        void onAdFailedToLoad(int errorCode, String errorMessage);

        void onAdFailedToShow(int errorCode, String errorMessage);
    }

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static IronSourceManager instance = null;

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    public boolean isMediationMode() {
        return ConfigStore.getInstance().getBoolean(MEDIATION_MODE_KEY, false);
    }

    public String getBannerInstanceId() {
        return bannerInstanceId;
    }

    public void setBannerInstanceId(String instanceId) {
        bannerInstanceId = instanceId;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Consent is handed over only for EEA users, before the start, as UnitySdkManager does.
        if (AsyncTaskManager.getInstance().isLocationEea(context)) {
            IronSource.setConsent(AsyncTaskManager.getInstance().isAllowPersonalAds(context));
        }
        setChildDirected(UserUtil.isAgeRestrictedUser());
        IronSource.setISDemandOnlyRewardedVideoListener(videoRouter);
        IronSource.initISDemandOnly(context, FIRSTID, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }
        });
    }

    /**
     * Loads a demand-only rewarded video; its callbacks go to this listener until the instance is
     * loaded again.
     */
    public void loadRewardedVideo(String instanceId, RewardedVideoListener listener) {
        synchronized (videoListeners) {
            videoListeners.put(instanceId, listener);
        }
        log("loadRewardedVideo " + instanceId);
        IronSource.loadISDemandOnlyRewardedVideo(instanceId);
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(UserUtil.isAgeRestrictedUser());
    }

    private void setChildDirected(boolean childDirected) {
        IronSource.setMetaData(CHILD_DIRECTED_KEY, childDirected ? "true" : "false");
    }

    private RewardedVideoListener listenerOf(String instanceId) {
        synchronized (videoListeners) {
            return videoListeners.get(instanceId);
        }
    }

    private final ISDemandOnlyRewardedVideoListener videoRouter = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdOpened(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdClosed(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdClicked(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            RewardedVideoListener l = listenerOf(instanceId);
            if (l != null) {
                l.onRewardedVideoAdRewarded(instanceId);
            }
        }
    };
}
