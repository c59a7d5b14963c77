/*
 * Serves an AppLovin MAX interstitial in the rewarded-video slot and reports its revenue as a bid
 * price. startRequestAd initializes the AppLovin SDK, then either reuses an interstitial stored in
 * MaxAdCache or creates and loads a new one. requestC2STimeOut is what stores an in-flight
 * interstitial in that cache under the key pid_zoneKey. Load results go through maxAdListener to
 * notifyAdLoad, which after 500 ms records the revenue as ecpm and the winning network for
 * reporting. The display and hide callbacks turn a shown interstitial into started, completed and
 * rewarded events.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinMediationProvider;

import java.util.HashMap;

import listener.AdCallbackBase;
import config.AdPlatConfig;
import config.AdzConfig;
import utils.LogUtil;

//applovin max 中 applovin的interstitial广告
public class MaxC2SInterstitialAdapter extends AbstractRewardVideoAdapter {

    public final static int ADPLAT_C2S_ID = 242;
    public static final String TAG = "------Max C2S Inters To Video ";
    private String mIntersLoadName = "";
    private MaxInterstitialAd interstitialAd;
    /**
     * True when the current interstitial was taken from MaxAdCache; displaying such an instance
     * also fires adsOnAdTimeOutShowNewEvent(200).
     */
    private boolean isCacheInstance;
    /**
     * Set once loadAd has run; requestC2STimeOut caches the interstitial only after that.
     */
    private boolean isStartLoad;
    /**
     * Cleared before each show and set on display, so onAdHidden reports completion and reward
     * only for an ad that was actually displayed.
     */
    private volatile boolean canReportVideoComplete = false;
    private String mPid;
    private double ecpm = 0;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Extra reporting fields returned by getExtraReportParameter: cleared at each request and
     * filled by setBidPlatformId when the exchange network wins.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Set by requestC2STimeOut when no creative id is known yet, so that a creative id arriving
     * later is passed on to the cached entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    public MaxC2SInterstitialAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallBack) {
        super(context, adzConfig, adPlatConfig, adCallBack);
    }

    /**
     * Builds a fresh interstitial for mPid bound to the activity, resets the price and attaches
     * both listeners before loading; the review listener stores the creative id and forwards it to
     * a waiting cache entry.
     */
    private void loadAd() {
        isStartLoad = true;
        isCacheInstance = false;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        ecpm = 0;
        interstitialAd.setListener(this.maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if(maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, maxAd);
                }
            }
        });
        interstitialAd.loadAd();
    }

    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    private void notifyAdLoad(final MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }

        // The result is delivered 500 ms later on the main thread; when the ad has no network
        // name, the previous value is kept, which is initially empty.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maxAd.getNetworkName() != null) {
                    mIntersLoadName = maxAd.getNetworkName();
                }
                log(" Inter Loaded name : " + mIntersLoadName + " pid " + maxAd.getNetworkPlacement());
                // The ad's revenue becomes the price passed to notifyRequestAdSuccess and returned
                // by getSDKPrice.
                ecpm = maxAd.getRevenue();
                setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                log("id: " + adPlatConfig.platId + ", isBidding:" + isBidding());
            }
        }, 500);

    }

    private void setBidPlatformId(String bidPlatformName){
        // Only the exchange network adds fields: platformId 248, isSubPlat 3 and this adapter's
        // platId as pPlatId; AppLovin's own network and every other name add nothing.
        switch (bidPlatformName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 248);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            case NETWORKNAME:
                break;
            default:
                break;
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // A zero or negative revenue is reported as price 0.
        if (ecpm > 0) {
            return ecpm;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String adIds[] = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1)
            return false;
        String adId = adIds[0];
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        String key = adId + "_" + getPlatAdzCodeAdzTypeKey();
        MaxTimeOutAd maxAds = MaxAdCache.getMaxAds(key);
        if (maxAds == null) {
            return false;
        }
        return !maxAds.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout the interstitial is left untouched, because requestC2STimeOut may have
        // placed it in MaxAdCache for a later request; otherwise its listener is detached and the
        // reference dropped.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut" + " isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Only an interstitial whose load has started is cached; the creative id is stored now if
        // known, otherwise the entry becomes the listener that receives it later.
        if (isStartLoad && interstitialAd != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxTimeOutAd maxAds = new MaxTimeOutAd(key, interstitialAd);
            if(!TextUtils.isEmpty(creativeId)){
                maxAds.setCreativeId(creativeId);
            }else{
                maxCreativeIdListener = maxAds;
            }
            MaxAdCache.putMaxAds(key, maxAds);
        }
    }

    @Override
    public boolean startRequestAd() {
        // Report fields from the previous request are dropped, so a new winner starts from an
        // empty map.
        if(extraReportParameter.size() > 0){
            extraReportParameter.clear();
        }
        String adIds[] = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1)
            return false;
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if(null == ctx || ((Activity) ctx).isFinishing()){
            return false;
        }
        // If the AppLovin manager does not allow initialization at request time, the request fails
        // at once.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // The mediation provider is set to MAX on the SDK instance before initialization.
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider(AppLovinMediationProvider.MAX);
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                // Nothing is loaded once the activity is finishing or the request has already
                // timed out.
                if (null == ctx || ((Activity) ctx).isFinishing()) {
                    return;
                } else if (isTimeOut) {
                    return;
                }
                log("onInitSucceed");
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxTimeOutAd maxAds = MaxAdCache.getMaxAds(key);
                // With no cached entry a new interstitial is loaded; an entry is reused only when
                // it has finished loading and holds an interstitial, and an entry that is still
                // loading leaves this request without a load.
                if (maxAds == null) {
                    loadAd();
                } else {
                    if (maxAds.isLoadAds() && maxAds.getInterstitialAd() != null) {
                        // The reused interstitial is removed from the cache, rewired to this
                        // adapter's listener and reported as loaded with its stored ad info; its
                        // creative id is taken now or from a later callback.
                        isCacheInstance = true;
                        MaxAdCache.removeMaxAds(key);
                        interstitialAd = maxAds.getInterstitialAd();
                        interstitialAd.setListener(maxAdListener);
                        if(!TextUtils.isEmpty(maxAds.getCreativeId())){
                            setCreativeId(maxAds.getCreativeId());
                        }else{
                            maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        notifyAdLoad(maxAds.getAdInfo());
                    }
                }
            }


            @Override
            public void onInitFail(Object object) {
                log("onInitFail");
            }

        });

        // True means initialization was started; the load result comes back through the listeners.
        return true;

    }

    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded");
            notifyAdLoad(ad);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
            // Only a display of a cached instance fires the timeout-show event.
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            // Completion and reward are reported only if a display was seen since the last show
            // call; a close is always reported.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

    };

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (null != ctx && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The completion flag is reset before showing, and show is skipped when the
                    // interstitial is missing or not ready.
                    canReportVideoComplete = false;
                    if (null != interstitialAd && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
            });
        } else {
            return;
        }
    }

}
