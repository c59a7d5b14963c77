/*
 * Loads and shows an InMobi rewarded video through client-side bidding. preLoadBid creates an
 * InMobiInterstitial on the UI thread and preloads it, and the fetch callback reports the price
 * through notifyBidPrice. startRequestAd then loads that preloaded ad, and startShowAd shows it
 * once the SDK says it is ready. mVideoAd is shared by these methods and the listener, so
 * preLoadBid must run before startRequestAd; otherwise startRequestAd finds null and does nothing.
 * If the InMobi SDK is not initialized yet, preLoadBid starts initialization and returns null
 * instead of building an ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import bidding.BidResult;
import utils.LogUtil;

import java.util.Map;

public class InMobiC2sVideoAdapter extends AbstractRewardVideoAdapter {
    public final static int ADPLAT_C2S_ID = 850;

    private InMobiInterstitial mVideoAd = null;

    public InMobiC2sVideoAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallbackBase) {
        super(context, adzConfig, adPlatConfig, adCallbackBase);
    }

    /**
     * 准备广告，是否可以准备好了！
     */
    @Override
    public boolean isLoaded() {
        // False before preLoadBid has built the ad on the UI thread, and after onFinishClearCache
        // has dropped it.
        return mVideoAd != null && mVideoAd.isReady();
    }

    /**
     * 释放广告资源，释放内存
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mVideoAd != null) {
            // Once the reference is gone, isLoaded, startRequestAd and startShowAd treat the ad as
            // absent until preLoadBid builds a new one.
            mVideoAd = null;
        }
    }

    /**
     *
     * 请求广告的参数
     */
    @Override
    public BidResult preLoadBid() {
        log(" preLoadBid");
        // The cast assumes ctx is an Activity, because runOnUiThread is needed below; a finishing
        // Activity gets no bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // adIdVals is comma separated: the first part goes to initSDK and the second is the
        // placement id, so "abc,1234" gives placement 1234, and a value without a comma gives no
        // bid.
        String[] param = adPlatConfig.adIdVals.split(",");
        if (param.length < 2) {
            return null;
        }

        // Long.parseLong throws NumberFormatException if the second part is not a whole number,
        // and nothing here catches it.
        final Long placementId = Long.parseLong(param[1]);
        if (InmobiSdkManager.getInstance().isInit()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs later on the UI thread, so preLoadBid may return before mVideoAd
                    // is replaced.
                    mVideoAd = new InMobiInterstitial(ctx, placementId, new InterstitialAdEventListener() {
                        @Override
                        public void onAdLoadSucceeded(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
                            log(" onAdLoadSucceeded ");
                            String creativeId = info.getCreativeID();
                            log("creativeId:"+creativeId);
                            setCreativeId(creativeId);
                            notifyRequestAdSuccess();
                        }

                        @Override
                        public void onAdFetchSuccessful(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
                            log(" onAdFetchSuccessful ");
                            // The SDK bid is divided by 1000 before it is stored and reported; a
                            // bid of 2500 becomes 2.5.
                            ecpm = info.getBid() / 1000;
                            notifyBidPrice(ecpm);
                        }

                        @Override
                        public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial,  @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                            log(" onAdLoadFailed ");
                            notifyRequestAdFail("");
                        }

                        @Override
                        public void onAdClicked(@NonNull InMobiInterstitial ad, Map<Object, Object> map) {
                            log(" onAdClicked ");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdDisplayed(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
                            log(" onAdDisplayed ");
                            notifyVideoStarted();
                        }

                        @Override
                        public void onAdFetchFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
                            log("onAdLoadFailed");
                            // A failed fetch still answers the bid, with a price of 0.
                            notifyBidPrice(0);
                        }

                        @Override
                        public void onAdDismissed(@NonNull InMobiInterstitial ad) {
                            log(" onAdDismissed ");
                            notifyCloseVideoAd();
                        }

                        @Override
                        public void onRewardsUnlocked(@NonNull InMobiInterstitial ad, Map<Object, Object> map) {
                            log(" onRewardsUnlocked ");
                            // Unlocking the reward counts as both video completion and reward.
                            notifyVideoCompleted();
                            notifyVideoRewarded("");
                        }

                        @Override
                        public void onAdDisplayFailed(@NonNull InMobiInterstitial ad) {
                            log(" onAdDisplayFailed ");
                            notifyShowAdError(0, "");
                        }

                    });
                    // Preload only fetches the bid; the ad itself is loaded later by
                    // startRequestAd through getPreloadManager().load().
                    mVideoAd.getPreloadManager().preload();
                }
            });
            // The empty BidResult only says a bid is on its way; the price arrives asynchronously
            // through notifyBidPrice.
            return new BidResult();
        }else{
            //初始化
            InmobiSdkManager.getInstance().initSDK(ctx, param[0], null);
        }
        return null;
    }

    /**
     * 超时回调
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 请求广告参数
     */
    @Override
    public boolean startRequestAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mVideoAd != null) {
                    // Completes the preloaded request; the result comes back through
                    // onAdLoadSucceeded or onAdLoadFailed.
                    mVideoAd.getPreloadManager().load();
                }
            }
        });
        // Returns true even when mVideoAd is null and nothing is loaded.
        return true;
    }

    /**
     * 展示广告
     */

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the posted task because the ad can be cleared
                // between posting and running.
                if (mVideoAd != null && mVideoAd.isReady()) {
                    mVideoAd.show();
                }
            }
        });
    }


    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    /**
     * 日志输出
     *
     * @param msg 输出信息
     */
    private void log(String msg) {
        String TAG = (adPlatConfig.platId) + "------Inmobi C2S Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * 暂停广告
     */
    @Override
    public void onPause() {
    }

    /**
     * 恢复广告
     */
    @Override
    public void onResume() {
    }
    /**
     * Written by onAdFetchSuccessful on the SDK callback, not by any method of this class
     * directly.
     */
    public double ecpm;
}
