/*
 * Loads and shows a Vungle interstitial. startRequestAd reads the app id and placement id from the
 * platform config, then initialises the SDK through VungleInitManager. Only a successful init
 * leads to loadAd, which creates the InterstitialAd and attaches a listener. That listener maps
 * load, impression, click, end and failure callbacks onto the base adapter's notify methods.
 * startShowAd plays the ad on the UI thread once canPlayAd reports it ready.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.InterstitialCoreListener;
import utils.LogUtil;

public class VungleInterstitialAdapter extends BaseInterstitialAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 111;

    private InterstitialAd mInterstitialAd;
    /**
     * Written by startRequestAd and read later by loadAd inside the init callback.
     */
    private String placementId = null;

    public VungleInterstitialAdapter(Context context, AdzConfig adzConfig,
                                     AdPlatConfig adPlatConfig, InterstitialCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);

    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle Interstitial " + msg);
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    // 主动回掉缓存销毁
    @Override
    public void onFinishClearCache() {
        // Nothing is released here; mInterstitialAd stays set.
        log("onFinishClearCache");
    }

    // 超时处理
    @Override
    public void requestTimeOut() {
        // Only logs: the pending load is not cancelled and the listener stays attached.
        log(" requestTimeOut 超时");
    }

    // 开始请求
    @Override
    public boolean startRequestAd() {
        // The expected format is "appId,placementId", for example "app,place". Fewer than two
        // values, or an empty one, returns false before any SDK call.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            return false;
        }

        String appId = vals[0];
        placementId = vals[1];

        log("广告开始 appId：" + appId + " placementId:" + placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        // ctx must be an Activity: it is cast here and in startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The ad is loaded only after init succeeds. onInitFail is empty, so an init failure
        // reports no request failure even though true has already been returned.
        VungleInitManager.getInstance().initSDK(ctx, appId, new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    private void loadAd() {
        // Each call replaces the previous ad object and its listener.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoad ");
                // Falls back to an empty creative id if baseAd is null.
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                // A show is counted on impression; onAdStart is ignored.
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToPlay " + vungleError.getErrorMessage());
                // Passes on the SDK's error code, then closes, so a failed play ends the same way
                // as a finished one.
                notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
                notifyCloseAd();
            }
        });

        mInterstitialAd.load(null);
    }


    // 展示广告
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked inside the runnable, when the play actually happens; if the
                // ad is not ready, nothing happens.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

}
