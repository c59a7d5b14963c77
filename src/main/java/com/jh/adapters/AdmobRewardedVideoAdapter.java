/*
 * Loads and shows an AdMob rewarded video for one ad slot, and passes its lifecycle events to the
 * base adapter's notify methods. startRequestAd reads the unit id from the config and waits for
 * AdmobInitManager. It then calls RewardedAd.load on the UI thread, and mRewardedAdLoadCallback
 * receives the result, stores the ad and attaches the paid-event and full-screen callbacks. The
 * loaded flag, the load timestamp and isClick are shared by these callbacks, isLoaded and
 * startShowAd. startShowAd only has an ad to show after onAdLoaded has run, and a shown ad clears
 * loaded, so a new request is needed for the next show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import report.ShowPriceManager;
import utils.AdReporter;
import utils.LogUtil;
import utils.PurchaseReporter;
import util.PriceFormatter;

public class AdmobRewardedVideoAdapter extends AbstractRewardVideoAdapter {

    public final static int ADPLAT_ID = 108; // 广告平台ID
    private RewardedAd mVideoAd = null; // 广告实例
    private boolean loaded = false;
    private String mPid;  // 线上id
    private long mVideoLoadedTime = 0; // 视频缓存时间
    /**
     * Seconds, compared in isReadyShow with differences of System.currentTimeMillis() / 1000.
     */
    private static long ONE_HOUR_TIME = 3600; // 视频缓存时间
    private RewardItem item;
    private String mVideoLoadName = ""; // 视频返回adn名字
    private boolean isClick = false;

    public AdmobRewardedVideoAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The first comma-separated field is the unit id. An input of "," splits to an empty array
        // and is rejected here, while an empty string splits to one empty field and is rejected by
        // the isEmpty check below.
        String[] adIdVal = adPlatConfig.adIdVals.split(",");
        if (adIdVal.length < 1) {
            return false;
        }
        // Both flags are reset for each request, so a new load starts clean and each new ad can
        // report one click.
        loaded = false;
        isClick = false;
        mPid = adIdVal[0];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and again when loading and showing, so a context that is
        // not an Activity would throw a ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // true is returned as soon as init is requested; whether the load succeeds or fails
        // arrives later through mRewardedAdLoadCallback.
        AdmobInitManager.getInstance().initSDK(ctx, "", new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("loadVideo");
                        // Checked again because the init callback can arrive after the activity
                        // has started finishing.
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        RewardedAd.load(ctx, mPid, getRequest(), mRewardedAdLoadCallback);
                        setRotaRequestTime();
                        reportUnionRequest();
                    }
                });
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    /**
     * 视频广告回调
     */
    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            loaded = false;
            reportRequestAd();
            log("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            AdReporter.getInstance().reportErrorMsg(new AdReporter.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }

        @Override
        public void onAdLoaded(final RewardedAd rewardAd) {
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardAd;
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                String creativeId = mVideoAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            log(" Loaded name : " + mVideoLoadName);

            // Only ads served by AdMob itself, whose mediation adapter name equals
            // ADMOB_ADAPTER_NAME, get a load timestamp and a request report. A mediated ad keeps
            // mVideoLoadedTime at 0, so the one-hour expiry in isReadyShow never applies to it.
            if (!TextUtils.equals(mVideoLoadName, AdmobRequestHelper.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
                mVideoLoadedTime = 0;
            } else {
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis() / 1000;
                reportRequestAd();
            }

            notifyRequestAdSuccess();
            AdReporter.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    LogUtil.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Micros are converted to currency units here and below, for example 2,500,000
                    // micros becomes 2.5.
                    PurchaseReporter.AdsRevenueBean adsRevenueBean = new PurchaseReporter.AdsRevenueBean(adValue.getValueMicros() / 1000000d, adPlatConfig.platId, adzConfig.adzCode, mVideoLoadName, 0);
                    adsRevenueBean.setPrecisionType(adValue.getPrecisionType());
                    if (TextUtils.equals(mVideoLoadName, AdmobRequestHelper.ADMOB_ADAPTER_NAME)) {
                        adsRevenueBean.setCreativeId(creativeId);
                    }
                    // The price filter runs before the zero check, so a filtered value or a value
                    // of zero or less stops all further price reporting and the ecpm callback.
                    boolean canReport = PurchaseReporter.getInstance().canReportAdmobPurchase(adsRevenueBean, adzConfig.priceFilterMap);
                    if (!canReport) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    // Only non-bidding placements store the value for the user value group.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(adValue.getValueMicros() / 1000000d);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000d);
                    String price = PriceFormatter.formatPrice(adValue.getValueMicros());
                    // AdMob-served ads report the price directly. Mediated ads go through
                    // ShowPriceManager, which reports it at once when a show id exists for the
                    // slot and otherwise saves it under the slot id.
                    if (TextUtils.equals(mVideoLoadName, AdmobRequestHelper.ADMOB_ADAPTER_NAME)) {
                        reportAdvPrice(price, 1);
                    } else {
                        String showId = ShowPriceManager.getInstance().getShowIdValue(adzConfig.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            ShowPriceManager.getInstance().reportPrice(showId, price, mPid);
                        }else {
                            ShowPriceManager.getInstance().saveShowPrice(adzConfig.adzId, price);
                        }
                    }
                    reportUnionAdvPrice(price);
                }
            });
            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdShowedFullScreenContent() {
                    log("onRewardedAdOpened");
                    // Clearing loaded on show makes isLoaded false, so the same ad is not offered
                    // for a second show.
                    loaded = false;
                    notifyVideoStarted();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("onRewardedAdClosed");
                    // 关闭视频广告
                    notifyCloseVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    log("onRewardedAdFailedToShow:" + adError.getCode());
                    // 关闭视频广告
                    notifyCloseVideoAd();

                    // 展示异常
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                }

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    // isClick limits click notifications to one per loaded ad, because
                    // startRequestAd resets it before each load.
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }
            });
        }

    };

    /**
     * 关闭View接口
     */
    @Override
    public void onFinishClearCache() {
        // Drops the references to the loaded ad and to the load callback.
        log("onFinishClearCache");
        if (mVideoAd != null) {
            mVideoAd = null;
        }
        if (mRewardedAdLoadCallback != null){
            mRewardedAdLoadCallback = null;
        }
    }

    /**
     * 展示超时接口
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 1;
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as ready only while loaded is true and, for AdMob-served ads, while it is
        // no older than ONE_HOUR_TIME.
        return loaded && isReadyShow();
    }


    private boolean isReadyShow() {
        long currentTime = System.currentTimeMillis() / 1000; // 当前时间
        long createTime = currentTime - mVideoLoadedTime; // 加载后经过的时间
        LogUtil.LogE("isLoaded time : " + createTime);
        // Example: an ad loaded at 1000 s and checked at 4700 s gives 3700, which exceeds 3600, so
        // this returns false. A timestamp of zero (a mediated ad, or nothing loaded yet) skips the
        // check.
        if (mVideoLoadedTime != 0 && (createTime > ONE_HOUR_TIME)) { // 计时器开启安全模式如果已加载超过一小时不允许原渠道进行展示
            LogUtil.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // show needs the Activity and runs on the UI thread; if no ad has loaded, the call
                // does nothing.
                if (mVideoAd != null) {
                    mVideoAd.show((Activity) ctx, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                            // The reward is reported before completion, and only when AdMob
                            // signals that the reward was earned.
                            notifyVideoRewarded("");
                            notifyVideoCompleted();
                        }
                    });
                }

            }
        });
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Admob Video " + msg);
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private AdRequest getRequest() {
        // Builds the request through AdmobRequestHelper from the slot config and the current unit
        // id, so startRequestAd must set mPid first.
        return AdmobRequestHelper.getInstance().getRequestWithBundle(ctx, null, adzConfig,mPid);
    }
}
