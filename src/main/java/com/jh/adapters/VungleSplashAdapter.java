/*
 * Plays a Vungle interstitial as a splash ad on top of the banner adapter base. startRequestAd
 * reads the appId and placement id from the config and initializes the SDK through
 * VungleInitManager. On success, loadAd creates a new InterstitialAd whose listener passes load,
 * impression, click, close and error events to the base notify methods. startShowAd later plays
 * the ad on the UI thread, and only if the SDK reports that it can play.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.LogUtil;

/**
 * Splash广告
 */
public class VungleSplashAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 111; // 广告平台ID
    private static final String TAG = "------Vungle HotSplash "; // log标志

    private String mPid;

    /**
     * loadAd replaces this after each successful init; isLoaded and showSplashAd read it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * 构造方法
     */
    public VungleSplashAdapter(ViewGroup adsContainer, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig,
                               CoreListener adListener) {
        super(adsContainer, context, adzConfig, adPlatConfig, adListener);
    }

    /**
     * 广告加载
     */
    private void loadAd() {
        // Start loading ad for placement
        mInterstitialAd = new InterstitialAd(ctx, mPid, new AdConfig());
        // A play failure sends a show error and then a close, so the caller sees the ad end in
        // both cases.
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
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
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToPlay:" + vungleError.getErrorMessage());
                notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                // 广告请求成功
                String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }
        });
        // No ad markup is passed, so the ad is loaded by placement id alone.
        mInterstitialAd.load( /* adMarkup= */ null);
    }


    /**
     * log日志打印
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");



    }

    @Override
    public void requestTimeOut() {
        // Only logs; the ad object is kept.
        log(" requestTimeOut 超时");
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The expected order is appId, then placement id; any further fields are ignored.
        String[] adIdVal = adPlatConfig.adIdVals.split(",");
        if (adIdVal.length < 2) {
            return false;
        }
        String appId = adIdVal[0];
        mPid = adIdVal[1];

        log("广告开始 ");
        log("appid: " + appId + " placementId:" + mPid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
            log("ID 填写异常");
            return false;
        }

        VungleInitManager.getInstance().initSDK(ctx, appId, new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                loadAd();
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        // true only means init was requested; the load result arrives through the listener set in
        // loadAd.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplashAd();
            }
        });
    }

    /**
     * 开屏广告展示
     */
    private void showSplashAd() {
        // Stops play when no ad exists or the SDK does not report it as playable.
        if (!isLoaded()) {
            return;
        }

        log("showSplashAd ");
        mInterstitialAd.play(ctx);
    }

    @Override
    public boolean isLoaded() {
        if (mInterstitialAd != null) {
            // Readiness comes from the SDK's canPlayAd; with no ad object created yet this returns
            // false.
            return mInterstitialAd.canPlayAd();
        }
        return false;
    }
}
