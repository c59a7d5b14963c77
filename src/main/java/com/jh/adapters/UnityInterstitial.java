/*
 * Interstitial adapter for Unity Ads. startRequestAd reads a game id and placement id, starts the
 * SDK through UnitySdkManager, and loads the placement once start-up succeeds. The adLoaded flag
 * records whether a loaded ad is waiting. The load listener reports success once per load, and the
 * show listener maps show start, click, failure and completion to the base notify calls.
 * startShowAd posts the show to the UI thread and clears adLoaded right away.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.InterstitialCoreListener;
import store.ConfigStore;
import utils.LogUtil;

public class UnityInterstitial extends BaseInterstitialAdapter {
    public final static int ADPLAT_ID = 642;//Unity渠道号
    /**
     * Cleared before each load and after each show or timeout; it also stops a repeated load
     * callback from reporting success twice.
     */
    private boolean adLoaded = false;
    private String placementId = null;
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log( "onUnityAdsAdLoaded s " + placementId);
            if(!adLoaded){
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String error) {
            log( "onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The SDK's error message is passed on as the failure reason.
            notifyRequestAdFail(error);
        }
    };
    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String error) {
            log( "onUnityAdsShowFailure error: " + error);
            notifyShowAdError(0, error);
            // A failed show is also reported as a close, so the listener receives the same close
            // event as after a finished ad.
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log( "onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log( "onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log( "onUnityAdsShowComplete  ");
            notifyCloseAd();
        }
    };
    public UnityInterstitial(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }


    @Override
    public int getShowOutTime() {
        // Unless "UNITY_IS_SHOW_FLAG" is stored as true, the show timeout is fixed at 60 * 1000 =
        // 60000 ms; otherwise the base value applies.
        boolean unity_is_show = ConfigStore.getInstance().getBoolean("UNITY_IS_SHOW_FLAG",false);
        if(!unity_is_show){
            log( "getShowOutTime unity set 60 s");
            return 60*1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log( "isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log( "onFinishClearCache");
        // With no context or a finishing activity, adLoaded is left unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // adLoaded is cleared before finish so isLoaded answers false for a timed-out request.
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String[] pidNums = adPlatConfig.adIdVals.split(",");
        // 需要 gameId 和 placementId 两个值
        if(pidNums.length < 2){
            return false;
        }
        // For "g1,p1" the game id is g1 and the placement p1; any further values are ignored.
        String gameId = pidNums[0];
        placementId = pidNums[1];
        // The method returns true at once and the load starts only in onInitSucceed; an init
        // failure reports nothing from this callback.
        UnitySdkManager.getInstance().initSDK(ctx, gameId, new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告开始请求 placementId:" + placementId);
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }
            @Override
            public void onInitFail(Object msg) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:"+placementId);
                UnityAds.show(((Activity) ctx), placementId,mUnityShowListener);
            }
        });

        // adLoaded is cleared as soon as the show is posted, before it runs, so the same ad is not
        // offered twice.
        adLoaded = false;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Interstitial " + msg);
    }
}
