/*
 * Serves a Unity Ads placement in the rewarded-video slot. startRequestAd reads a game id and a
 * placement id, initializes the Unity SDK, and loads the placement once initialization succeeds.
 * The load listener sets adLoaded and reports success once per load. startShowAd shows the
 * placement on the UI thread and clears adLoaded. The show listener turns start, click, failure
 * and completion into video events, with completion and reward reported only after a start was
 * seen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import listener.AdCallbackBase;
import config.AdPlatConfig;
import config.AdzConfig;
import utils.LogUtil;
import store.ConfigStore;

public class UnityInterstitialVideoAdapter extends AbstractRewardVideoAdapter {

    /**
     * Readiness flag for isLoaded: cleared before each load, on timeout, on cache clear and once a
     * show is posted, and set by the first load callback after that.
     */
    private boolean adLoaded = false;
    private String placementId = null;
    public final static int ADPLAT_ID = 244;
    public static final String TAG = "------Unity Inters To Video ";
    /**
     * Set on show start and cleared before each show and on show failure, so completion and reward
     * need a real start.
     */
    private volatile boolean canReportVideoComplete = false;

    public UnityInterstitialVideoAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallback) {
        super(ctx, adzConfig, adPlatConfig, adCallback);

    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    /**
     * adapter超时控制
     */
    @Override
    public int getShowOutTime() {
        // With UNITY_IS_SHOW_FLAG false, the default, the show timeout is 60 * 1000 = 60000 ms,
        // logged as 60 s; with it true the base class's value is used.
        boolean unityIsShow = ConfigStore.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!unityIsShow) {
            int showTm = 60 * 1000;
            log("getShowOutTime unity set " + (showTm / 1000) + " s");
            return showTm;
        } else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The flag is cleared only while the activity is alive.
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        } else {
            return;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timed-out request is marked not loaded before the adapter is finished.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String adIds[] = adPlatConfig.adIdVals.split(",");
        // both the game id and the placement id are required
        if (adIds.length < 2)
            return false;
        String gameId = adIds[0];
        placementId = adIds[1];

        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId))
            return false;

        // Loading waits for SDK initialization; a failed initialization calls no notify method
        // here.
        UnitySdkManager.getInstance().initSDK(ctx, gameId, new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log( "广告正在请求 placementId:" + placementId);
                // Cleared before loading so that the next load callback reports success again.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Repeated load callbacks report success only once, because the flag stays true until
            // something clears it.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // Load failures pass Unity's message to the base adapter; the error enum appears only
            // in the log.
            notifyRequestAdFail(message);
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("startShowAd:" + placementId);
                    // The completion flag is reset on the UI thread right before show, so a stale
                    // start cannot count.
                    canReportVideoComplete = false;
                    UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
                }
            });
        } else {
            return;
        }
        // Cleared right after the show is posted, before it runs, so isLoaded reports false once a
        // show has been requested.
        adLoaded = false;
    }

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String msg) {
            log("onUnityAdsShowFailure error: " + msg);
            // A failed show also closes the video, without completion or reward.
            canReportVideoComplete = false;
            notifyShowAdError(0, msg);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // Completion and reward are reported only if onUnityAdsShowStart was seen; the
            // completion state Unity passes is not checked, and a close is always reported.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


}
