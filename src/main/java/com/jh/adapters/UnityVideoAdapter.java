/*
 * Serves Unity Ads rewarded video. startRequestAd reads "gameId,placementId", initializes the SDK
 * through UnitySdkManager, and loads the placement once init succeeds. The adLoaded flag records
 * readiness. It becomes true on the first load callback and is cleared by a new load, a timeout, a
 * show request or a cache clear. The show listener turns Unity's start, click, completion and
 * failure callbacks into the base class's video notifications.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import utils.LogUtil;
import store.ConfigStore;

public class UnityVideoAdapter extends AbstractRewardVideoAdapter {
    public static final int ADPLAT_ID = 642;


    private boolean adLoaded = false;
    private String placementId = null;

    public UnityVideoAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallbackBase) {
        super(context, adzConfig, adPlatConfig, adCallbackBase);

    }

    @Override
    public int getShowOutTime() {
        //是否使用默认逻辑 使用默认
        boolean  isUnityDefault = ConfigStore.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isUnityDefault) {
            log("getShowOutTime unity set 60 s");
            return 60*1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean startRequestAd() {
        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least two ids are needed, e.g. "a,b" gives game "a" and placement "b", while "a"
        // alone returns false; later ids are ignored.
        if (ids.length < 2) {
            return false;
        }
        String gameId = ids[0];
        placementId = ids[1];

        UnitySdkManager.getInstance().initSDK(ctx, gameId, new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before each load so the loaded callback below can notify success again.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            // Init failure is left empty, so no request failure is notified from here.
            @Override
            public void onInitFail(Object o) {

            }
        });
        // Returns true before init finishes; the outcome arrives only through the listeners.
        return true;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared as soon as the show is posted, before it runs, so isLoaded reports false once a
        // show is requested.
        adLoaded = false;
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // When the activity is finishing, adLoaded is left as it is.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s " + placementId);
            // Guards against repeated load callbacks, so success is notified only once per load.
            if (!adLoaded){
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // Unity gives no numeric code here, so 0 is passed, and the close follows so the
            // failed show still ends.
            notifyShowAdError(0, message);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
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
            // The reward is granted only for the COMPLETED state; a skipped video still closes
            // without a reward.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
