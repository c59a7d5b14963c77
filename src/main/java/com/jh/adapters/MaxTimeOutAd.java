/*
 * Tracks one preloaded AppLovin MAX interstitial, rewarded or app-open ad that is kept in
 * MaxAdCache under adsKey. Each constructor posts a 50-second deadline on the main-thread handler
 * and then attaches the listener that matches the ad type. A load success cancels the deadline and
 * stores the ad. A load failure, a null ad or the deadline firing evicts the adsKey entry from
 * MaxAdCache instead. Once the deadline has fired, isDeadLine makes the listeners ignore any later
 * load callbacks, and creative IDs are stored and passed on to an optional review listener.
 */
package com.jh.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import utils.LogUtil;

/**
 *
 * 类的描述 : max缓存广告流程
 * MaxTimeOutAd : 定时器  onCreativeIdGenerated : 实现MaxAdReviewListener
 */
public class MaxTimeOutAd implements MaxAdReviewListener {
    private final String TAG = "MaxTimeOutAds ";
    /**
     * The delay is in milliseconds, so 50000 gives the 50-second deadline passed to postDelayed.
     */
    private final int DEADLINE_TIMEOUT = 50000;
    private String adsKey = "";
    /**
     * The handler is bound to the main looper, so the deadline runnable runs on the main thread.
     * It must be the same handler that removeCallbacks uses, or cancelling would have no effect.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private MaxAd adInfo;
    /**
     * Set true only when onAdCache receives a non-null ad, and reset to false on a load failure.
     * It stays false when the deadline fires first.
     */
    private boolean isLoadAds = false;
    /**
     * Defaults to the construction time in milliseconds, held as a double. Callers can overwrite
     * it through the setter.
     */
    private double startRotaRequestTime =System.currentTimeMillis();
    private MaxInterstitialAd interstitialAd ;
    private MaxRewardedAd rewardedAd;
    private MaxAppOpenAd maxAppOpenAd;
    /**
     * May be null, in which case onCreativeIdGenerated only records the ID.
     */
    private MaxAdReviewListener maxAdReviewListener;
    private String creativeId;

    private  void log(String info) {
        LogUtil.LogDByDebug(TAG + info);
    }

    public MaxTimeOutAd(@NonNull String adsKey, MaxInterstitialAd interstitialAd) {
        log(" create timeOut MaxAds  adsKey " + adsKey + " interstitialAd：" + interstitialAd);
        this.adsKey = adsKey;
        // The deadline is posted before the listener is attached, so the 50-second countdown
        // starts at construction.
        putDeadLineTimeOutRunnable();
        this.interstitialAd = interstitialAd;
        interstitialAd.setListener(intListener);
    }


    public MaxTimeOutAd(@NonNull String adsKey, MaxRewardedAd rewardedAd) {
        log(" create timeOut MaxAds  adsKey " + adsKey + " rewardedAd：" + rewardedAd);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.rewardedAd = rewardedAd;
        rewardedAd.setListener(videoListener);
    }

    public MaxTimeOutAd(@NonNull String adsKey, MaxAppOpenAd maxAppOpenAd) {
        log(" create timeOut MaxAds  adsKey " + adsKey + " mMaxAppOpenAd：" + maxAppOpenAd);
        this.adsKey = adsKey;
        putDeadLineTimeOutRunnable();
        this.maxAppOpenAd = maxAppOpenAd;
        maxAppOpenAd.setListener(hotSplashListener);
    }


    /**
     * Set only by the deadline runnable and never reset, so after a timeout this instance ignores
     * all later load results.
     */
    private boolean isDeadLine;
    /**
     * The deadline is cancelled first so that a successfully cached ad is not evicted later. A
     * null ad is handled like a failure: the cache entry is removed, but isLoadAds is left
     * unchanged.
     */
    private void onAdCache(MaxAd maxAd) {
        log("onAdCache adInfo "+maxAd);
        removeDeadLineTimeOutRunnable();
        if ( maxAd == null) {
            removeCacheInstance();
        } else {
            adInfo = maxAd;
            isLoadAds = true;
        }
    }

    /**
     * Cancels the pending deadline so that the cache entry is not removed a second time, then
     * evicts the entry.
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        isLoadAds = false;
        removeCacheInstance();
    }

    /**
     *  定义一个超时任务event
     */
    private Runnable deanLineTimeOutRunnable = new Runnable() {
        // Runs only if no load callback has cancelled it within 50 s. It marks the timeout before
        // evicting, so callbacks arriving afterwards take the empty branch.
        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            isDeadLine = true;
            removeCacheInstance();
        }
    };

    // 定时器的超时时间为50s
    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    private void removeDeadLineTimeOutRunnable(){
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }

    /**
     * Only the adsKey entry is removed from MaxAdCache. This object keeps its ad references and
     * listeners.
     */
    private void removeCacheInstance(){
        log("removeCacheInstance ");
        MaxAdCache.removeMaxAds(adsKey);
    }

    public MaxAd getAdInfo() {
        return adInfo;
    }

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    /**
     * Listener for app-open ads. Only the two load callbacks change state, and the rest only log.
     */
    private MaxAdListener  hotSplashListener = new MaxAdListener() {
         @Override
         public void onAdClicked(@NonNull MaxAd maxAd) {
             log("onAdClicked");
         }

         @Override
         public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
             log("onAdDisplayFailed");
         }

         @Override
         public void onAdDisplayed(@NonNull MaxAd maxAd) {
             log("onAdDisplayed");
         }

         @Override
         public void onAdHidden(@NonNull MaxAd maxAd) {
             log("onAdHidden");
         }

         @Override
         public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
             log("onAdLoadFailed hotSplashListener maxError "+maxError+" isDeadLine "+isDeadLine);
             // After a timeout the entry has already been evicted, so a late failure needs no
             // further action.
             if(isDeadLine){
                 /* 当前是超时情况*/
             }else {
                 onAdCacheFail();
             }
         }

         @Override
         public void onAdLoaded(@NonNull MaxAd maxAd) {
             log("onAdLoaded hotSplashListener isDeadLine "+isDeadLine+maxAd);
             // A load that arrives after the deadline is dropped: adInfo stays null and isLoadAds
             // stays false.
             if(isDeadLine){
                 /* 当前是超时情况*/
             }else {
                 onAdCache(maxAd);
             }
         }
     };


    /**
     * Listener for interstitial ads. Its load handling matches hotSplashListener: results count
     * only before the deadline.
     */
    private MaxAdListener intListener = new MaxAdListener() {
         @Override
         public void onAdClicked(@NonNull MaxAd maxAd) {
             log("onAdClicked");
         }

         @Override
         public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
             log("onAdDisplayFailed");
         }

         @Override
         public void onAdDisplayed(@NonNull MaxAd maxAd) {
             log("onAdDisplayed");

         }

         @Override
         public void onAdHidden(@NonNull MaxAd maxAd) {
             log("onAdHidden");

         }

         @Override
         public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
             log("onAdLoadFailed intListener isDeadLine "+isDeadLine);
             if(isDeadLine){
                 /*当前已经超时*/
             }else {
                 onAdCacheFail();
             }
         }

         @Override
         public void onAdLoaded(@NonNull MaxAd maxAd) {
             log("onAdLoaded intListener isDeadLine "+isDeadLine+" maxAd "+maxAd);
             if(isDeadLine){
                 /*当前已经超时*/
             }else {
                 onAdCache(maxAd);
             }
         }
     };

    /**
     * Listener for rewarded ads. The playback and reward callbacks only log, and only the load
     * callbacks affect the cache.
     */
    private MaxRewardedAdListener videoListener= new MaxRewardedAdListener() {
         @Override
         public void onRewardedVideoStarted(@NonNull MaxAd maxAd) {
             log("onRewardedVideoStarted");
         }

         @Override
         public void onRewardedVideoCompleted(@NonNull MaxAd maxAd) {
             log("onRewardedVideoCompleted");
         }

         @Override
         public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
             log("onUserRewarded");
         }

         @Override
         public void onAdClicked(@NonNull MaxAd maxAd) {
             log("onAdClicked");
         }

         @Override
         public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
             log("onAdDisplayFailed");
         }

         @Override
         public void onAdDisplayed(@NonNull MaxAd maxAd) {
             log("onAdDisplayed");
         }

         @Override
         public void onAdHidden(@NonNull MaxAd maxAd) {
             log("onAdHidden");
         }

         @Override
         public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
             log("onAdLoadFailed videoListener isDeadLine "+isDeadLine);
             if(isDeadLine){
                 /*当前已经超时*/
             }else {
                 onAdCacheFail();
             }
         }

         @Override
         public void onAdLoaded(@NonNull MaxAd maxAd) {
             log("onAdLoaded videoListener isDeadLine "+isDeadLine+" maxAd "+maxAd);
             // The same deadline guard applies, so a rewarded ad that finishes loading after 50 s
             // is never recorded as loaded.
             if(isDeadLine){
                 /*当前已经超时*/
             }else {

                 onAdCache(maxAd);
             }
         }
     };

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public MaxAppOpenAd getMaxAppOpenAd() {
        return maxAppOpenAd;
    }

    /**
     * Holds the ID last delivered through onCreativeIdGenerated or set directly. It is null until
     * one of those happens.
     */
    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setMaxAdReviewListener(MaxAdReviewListener maxAdReviewListener) {
        this.maxAdReviewListener = maxAdReviewListener;
    }

    @Override
    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
        setCreativeId(creativeId);
        if(maxAdReviewListener!=null){
            maxAdReviewListener.onCreativeIdGenerated(creativeId,maxAd);
        }
    }
}
