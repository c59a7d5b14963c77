/*
 * Rewarded-video adapter built on AppLovin MAX. startRequestAd takes the first ad unit ID and
 * initializes the SDK through ApplovinSdkManager. Once init succeeds, it either reuses an ad
 * parked in MaxAdCache by an earlier requestC2STimeOut for the same ID, or starts a fresh load in
 * loadAd. A loaded ad goes through notifyAdLoad, which runs 500 ms later and sets
 * childPlacementId, ecpm and the report parameters before signalling success. The revenue listener
 * reports bid prices, and a delayed task reports revenue together with the creative ID.
 * rewardedAd, mPid, ecpm, creativeId and extraReportParameter are shared across these callbacks.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;

import bidding.BiddingPriceManager;
import listener.AdCallbackBase;
import config.AdPlatConfig;
import config.AdzConfig;
import util.PriceFormatter;
import gson.config.bean.local.VirIds;
import utils.AdmobConfig;
import utils.LogUtil;
import utils.MaxBiddingHelper;
import utils.PurchaseReporter;

import java.util.HashMap;
import java.util.List;

public class MaxRewardedVideoAdapter extends AbstractRewardVideoAdapter {
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    public static final int ADPLAT_C2S_ID = 859;
    /**
     * Filled in notifyAdLoad from childPlacementId; when it stays null, setBidPlatformId turns
     * bidding reports off for non-AppLovin networks.
     */
    private VirIds mVirIds = null;                                                //获取服务器下发的竞价信息
    /**
     * Reset to 0 by each loadAd and set from the loaded ad's revenue in notifyAdLoad;
     * isErrorMetaPrice may raise it to floorPrice.
     */
    private double ecpm = 0; //max 广告收益
    /**
     * Cleared at each startRequestAd and filled by setBidPlatformId; getExtraReportParameter
     * returns this same map, not a copy.
     */
    private volatile HashMap<String,Object> extraReportParameter= new HashMap<>();
    private MaxRewardedAd rewardedAd;
    private String mPid;
    private String adNetWorkName = "";
    /**
     * Set only by loadAd; requestC2STimeOut parks the ad in the cache only when a real load was
     * started.
     */
    private boolean isStartLoad;
    /**
     * True when the ad was taken from MaxAdCache; onAdDisplayed then also fires the timeout-show
     * event.
     */
    private boolean isCacheInstance;

    /**
     * 保存具体Pid,用于Applovin 竞价申报
     */
    private String childPlacementId;
    /**
     * Holds the cached MaxTimeOutAd when a timeout happens before the creative ID is known, so the
     * review listener can pass a late ID on to the cache entry.
     */
    private MaxAdReviewListener maxCreativeIdListener;
    public MaxRewardedVideoAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallbackBase) {
        super(ctx, adzConfig, adPlatConfig, adCallbackBase);
    }

    /**
     * ecpm值低于低价的时候
     * @return true 已按底价修正 false未修正
     *  Facebook 低于地价一律按照低价申报
     */
    private boolean isErrorMetaPrice(String adNetworkName) {
        // This check has a side effect on ecpm: with floorPrice 0.5 and ecpm 0.3 on the matching
        // network, ecpm becomes 0.5 and true is returned; any other network keeps 0.3.
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(adNetworkName)) {
            ecpm = floorPrice;
            return true;
        } else {
            return false;
        }
    }

    private void loadAd(){
        isStartLoad = true;
        // The cast needs ctx to be an Activity; startRequestAd checks that it is not finishing
        // before this runs.
        rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        AmazonSdkManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);
        // Clears the previous load's value so a failed or pending load never carries an old price.
        ecpm = 0;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                // Non-null only after a timeout hand-off, so the cached entry also learns the ID.
                if (maxCreativeIdListener != null){
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId,  maxAd);
                }
            }
        });
        rewardedAd.setListener(maxRewardedAdListener);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid ad " + ad);
                if (ad != null) {
                    double value = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice："+value);
                    // The raw revenue goes out before the price filter and the positive check
                    // below.
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String adNetworkName = ad.getNetworkName();
                    boolean isPrimary = false;
                    // Only the two AppLovin network names count as primary; primary prices are
                    // reported as this adapter's own bid, others under bidPid through
                    // BiddingPriceManager.
                    if (TextUtils.equals(adNetworkName,NETWORKNAME)  || TextUtils.equals(adNetworkName,NETWORKNAME_EXCHANGE) ){
                        isPrimary = true;
                    }
                    boolean isCanReport = AdmobConfig.canReportPurchase(ad.getRevenue(),
                            AdmobConfig.getAdzPlatByName(adNetworkName), adzConfig.priceFilterMap);
                    String bidPid = AdReportUtil.getReportPid(ad, adzConfig, isBidding());
                    if (isCanReport && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                        // 2500.
                        String priceStr = PriceFormatter.toPriceString(ad.getRevenue() * 1000000);
                        if (isPrimary) {
                            // 自己的竞价申报
                            reportAdvPrice(priceStr, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(bidPid, priceStr, mPid);
                        }
                        // 上报联盟和展示layer竞价消息
                        reportUnionAdvPrice(priceStr);
                    }
                    // The revenue bean is built even when the price filter failed; isCanReport
                    // travels with it.
                    PurchaseReporter.AdsRevenueBean adsRevenue = new PurchaseReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetworkName, 0);
                    adsRevenue.setPrecisionTypeStr(ad.getRevenuePrecision());
                    //排行榜增加创意id上报
                    reportMaxValue(adsRevenue, isPrimary, bidPid, isCanReport);
                }
            }
        });
        // All listeners are attached before loadAd so no callback is missed; request-time and
        // bid-request reports follow the load call.
        rewardedAd.loadAd();
        //设置Rota请求时间
        setRotaRequestTime();
        // 上报C2S子平台layer请求
        reportChildBidRequest();
        // 上报C2S联盟层竞价请求
        reportUnionBidRequest();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Video " + msg);
    }

    /**
     * 延迟上报广告收益，带上创意id
     */
    private void reportMaxValue(PurchaseReporter.AdsRevenueBean adsRevenue,boolean isPrimary,String bidPid,boolean isCanReport){
        // creativeId is read when the task runs, 2000 ms after the revenue callback, so an ID that
        // arrives in that window is included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The primary ID is always this adapter's own; the plain creative ID comes from
                // BiddingPriceManager for non-primary networks.
                adsRevenue.setCreativeIdPrimary(creativeId);
                if (isPrimary){
                    adsRevenue.setCreativeId(creativeId);
                }else{
                    String id= BiddingPriceManager.getInstance().getCreativeId(bidPid);
                    adsRevenue.setCreativeId(id);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(adsRevenue, isCanReport);
            }
        },2000);

    }

    @Override
    public boolean isLoaded() {
        // False after onFinishClearCache has dropped the ad, or while the load is still pending.
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }


    @Override
    public boolean startRequestAd() {
        // Drops the parameters set by the previous load so a new network's values don't mix with
        // old ones.
        if (extraReportParameter.size()>0){
            extraReportParameter.clear();
        }
        // Only the first comma-separated ID is used, e.g. "a,b" gives "a"; an empty string splits
        // to one empty element, which the isEmpty check rejects.
        String [] adsId = adPlatConfig.adIdVals.split(",");
        if (adsId.length < 1) return false;
        mPid = adsId[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) return false;

        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // When the manager doesn't allow init at request time, the request fails at once.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        // The mediation provider is set before initSDK so the SDK starts as MAX.
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider(AppLovinMediationProvider.MAX);
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("onInitSucceed");
                if (ctx == null || ((Activity)ctx).isFinishing()) {
                    return;
                }
                // If the base timeout has already fired, a late init success starts nothing.
                if (!isTimeOut ){
                    // A cache entry exists only if requestC2STimeOut parked an earlier load for
                    // this same pid.
                    MaxTimeOutAd timeOutAd = MaxAdCache.getMaxAds(mPid);
                    if (timeOutAd == null){
                        loadAd();
                    }else{
                        // An entry that is still loading leaves this request without a new load;
                        // isRequestingC2SInstanceAds reports that state.
                        if (timeOutAd.isLoadAds() && timeOutAd.getRewardedAd() != null){
                            log("存在缓存，直接使用");
                            isCacheInstance = true;
                            setStartRotaRequestTime(timeOutAd.getStartRotaRequestTime());
                            // Removed at once so the parked ad is handed to one request only.
                            MaxAdCache.removeMaxAds(mPid);

                            rewardedAd = timeOutAd.getRewardedAd();
                            // Rebinding the shared listener routes the parked ad's show and close
                            // events to this adapter.
                            rewardedAd.setListener(maxRewardedAdListener);
                            if (!TextUtils.isEmpty(timeOutAd.getCreativeId())){
                                setCreativeId(timeOutAd.getCreativeId());
                            }else{
                                // The ID is not known yet, so the cache entry's listener will pass
                                // it in when it arrives.
                                timeOutAd.setMaxAdReviewListener(new MaxAdReviewListener() {
                                    @Override
                                    public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                                        setCreativeId(creativeId);
                                    }
                                });
                            }
                            notifyAdLoad(timeOutAd.getAdInfo());
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });
        // True means the request was started; load success or failure arrives later through the
        // callbacks.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        // childPlacementId is set in notifyAdLoad, so this saves the price under the sub-network's
        // placement.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(),getLosePlat());//保存广告具体Pid
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ready is checked again on the UI thread because the ad may have been cleared
                // since the call.
                if (rewardedAd != null && rewardedAd.isReady()){
                    rewardedAd.showAd();
                }
            }
        });

    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public int getMediationType() {
        return 3;
    }


    private void notifyAdLoad(MaxAd ad) {
        log("notifyAdLoad");
        if (ad == null) return;

        // The load outcome is reported 500 ms after the load callback, not at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null network name becomes "", so the switch in setBidPlatformId never gets
                // null.
                String networkName = "";
                if (ad.getNetworkName() != null) {
                    networkName = ad.getNetworkName();
                }
                log(" Video Loaded name : " + networkName + " pid " + ad.getNetworkPlacement());
                childPlacementId = MaxBiddingHelper.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
                mVirIds = MaxBiddingHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                ecpm = ad.getRevenue();
                // A value event is sent when the price was clamped to the floor or is not positive
                // (e.g. revenue 0); only then is adNetWorkName set, otherwise getAdNetworkName
                // stays "".
                if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                    reportFilledValueEvent(networkName,childPlacementId,ad.getRevenue()); //上报ValueEvent
                    adNetWorkName = networkName;
                }
                setBidPlatformId(networkName);
                // Reports ecpm, which may already be floor-adjusted, not the raw revenue.
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }
        },500);
    }


    /**
     * One listener instance serves both fresh loads and ads reused from MaxAdCache.
     */
    public MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            log(" onRewardedVideoCompleted");
        }


        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log(" onAdLoaded");
            notifyAdLoad(maxAd);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            log(" onAdDisplayed");
            notifyVideoStarted();
            if (isCacheInstance){
                adsOnAdTimeOutShowNewEvent(200);
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            log(" onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            log("  onAdClicked : ");
            notifyClickAd();
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            log(" onUserRewarded");
            // Completion is reported before the reward, with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }


        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            log("onAdLoadFailed: " + maxError.getMessage());
            notifyRequestAdFail(maxError.getMessage());

        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            log("  onAdDisplayFailed : ");
            notifyShowAdError(maxError.getCode(), maxError.getMessage());
        }
    };


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rewardedAd == null) {
            return;
        }
        // After a timeout the ad may be parked in MaxAdCache, so its listener and reference are
        // kept; otherwise both are dropped.
        if (!isTimeOut) {
            if (rewardedAd != null) {
                rewardedAd.setListener(null);
            }
            rewardedAd = null;
        }
    }

    /**
     * 获取广告使用的子平台网络名称
     */
    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     * 上报申报
     */
    private void setBidPlatformId(String adNetworkName) {
        // AppLovin itself only enables data reporting; the exchange adds fixed sub-platform
        // parameters; any other network reports as a virtual ID, bidding only when mVirIds.bidding
        // is 1.
        switch (adNetworkName){
            case NETWORKNAME:
                canReportData = true;
                break;
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId",871);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds==null){
                    canReportBidding = false;
                }else{
                    if (mVirIds.bidding == 1){
                        canReportBidding = true;
                    }else{
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat",3);
                    extraReportParameter.put("pPlatId",adPlatConfig.platId);
                }
                break;
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String [] adsId = adPlatConfig.adIdVals.split(",");
        if (adsId.length < 1) return false;
        String pid = adsId[0];
        if (TextUtils.isEmpty(pid)) return  false;
        MaxTimeOutAd timeOutAd = MaxAdCache.getMaxAds(pid);
        if (timeOutAd == null) {
            return  false;
        }else{
           // True only while a parked entry for this pid exists but has not finished loading.
           return !timeOutAd.isLoadAds();
        }
    }

    /**
     * 缓存请求是否支持
     */
    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * 上报联盟C2S子平台layer层申报
     */
    public void reportChildBidRequest() {
        List<VirIds> list = adPlatConfig.admobPlatVirIds;
        if (list != null && !list.isEmpty()) {
            for (VirIds virIds : list) {
                // 只上报参与竞价的子平台
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(),virIds.getAdzPlat(),virIds.getVirId(), 3,adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad "+ isStartLoad + " rewardedAd " + rewardedAd );
        // Parks the in-flight ad under mPid so the next startRequestAd for that pid can reuse it
        // instead of loading again.
        if (isStartLoad && rewardedAd != null){
            MaxTimeOutAd timeoutAd = new MaxTimeOutAd(mPid,rewardedAd);
            timeoutAd.setStartRotaRequestTime(getStartRotaRequestTime());
            if (!TextUtils.isEmpty(creativeId)){
                timeoutAd.setCreativeId(creativeId);
            }else{
                // The creative ID is not known yet, so the review listener in loadAd will forward
                // it to this entry.
                maxCreativeIdListener = timeoutAd;
            }
            MaxAdCache.putMaxAds(mPid, timeoutAd);
        }
    }
}
