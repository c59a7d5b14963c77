/*
 * Loads and shows an AppLovin MAX interstitial as a waterfall adapter and reports its revenue.
 * startRequestAd checks the first adIdVals entry and initializes the AppLovin SDK, and only on
 * init success does loadAd create or reuse the MaxInterstitialAd, attach its load, creative-id and
 * revenue listeners and start loading. A load result is handled 200 ms later: it resolves the
 * child placement and price and decides whether request data may be reported. A paid-revenue
 * callback sends the price to the bidding and purchase reporters, with the creative id attached
 * 2000 ms later. ecpm, mPid, childPlacementId, adNetWorkName and extraReportParameter are shared
 * between these callbacks, the getters and startShowAd.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinMediationProvider;

import config.AdPlatConfig;
import config.AdzConfig;
import util.PriceFormatter;
import gson.config.bean.local.VirIds;
import listener.InterstitialCoreListener;
import bidding.BiddingPriceManager;
import utils.AdmobConfig;
import utils.LogUtil;
import utils.MaxBiddingHelper;
import utils.PurchaseReporter;
import utils.PurchaseReporter.AdsRevenueBean;

import java.util.HashMap;
import java.util.List;

public class MaxInterstitialAdapter extends BaseInterstitialAdapter {

    private MaxInterstitialAd interstitialAd;

    private VirIds mVirIds = null;
    private String mPid;
    /**
     * Set when a load is handled; startShowAd saves the bidding price under it, so it is null if
     * no load has been handled.
     */
    private String childPlacementId;
    public static final int ADPLAT_ID = 760;

    /**
     * Cleared at the start of each request and filled only when the APPLOVIN_EXCHANGE network
     * wins; getExtraReportParameter hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Stays "" unless the loaded price was raised to the Facebook floor or was not positive.
     */
    private String adNetWorkName = "";
    private double ecpm = 0;

    public MaxInterstitialAdapter(Context context, AdzConfig adzConfig,
                                  AdPlatConfig adPlatConfig,
                                  InterstitialCoreListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    /**
     * 请求广告
     */
    private void loadAd(String placeId) {
        // A new ad object is made only on the first call or when the placement changes; for the
        // same placement the old object is reused, and its listeners are replaced below on every
        // call.
        if (interstitialAd == null || !placeId.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(placeId, (Activity) ctx);
            AmazonSdkManager.getInstance().addMaxAmazonInterstitial(ctx,adzConfig,interstitialAd);
        }
        mPid = placeId;
        // Reset so getSDKPrice does not return the previous load's price before this load is
        // handled.
        ecpm = 0;
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                notifyShowAd();
            }

            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                log(" onAdLoaded");
                // The work runs 200 ms later on the main thread, and the timeout and Activity
                // checks happen after that delay, so results that arrive after the timeout are
                // dropped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String networkName = "";
                        if (maxAd.getNetworkName() != null) {
                            networkName = maxAd.getNetworkName();
                        }
                        log(" Inter Loaded name : " + networkName + " pid "+ maxAd.getNetworkPlacement());
                        childPlacementId = MaxBiddingHelper.getInstance().getMaxBiddingReportPid(networkName,maxAd.getNetworkPlacement(),
                                adzConfig,mPid);
                        mVirIds = MaxBiddingHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                        ecpm = maxAd.getRevenue();
                        // isErrorMetaPrice may raise ecpm first. For example, Facebook revenue 0.5
                        // with a configured price of 0.8 sets ecpm to 0.8, and the filled event
                        // still reports the raw 0.5.
                        if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                            reportFilledValueEvent(networkName,childPlacementId,maxAd.getRevenue());
                            adNetWorkName = networkName;
                        }
                        // Must run before the success notification so canReportData and the extra
                        // parameters are already set.
                        setWFPlatformId(networkName);
                        notifyWFRequestAdSuccessWithTimeOut();
                    }
                },200);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Failures after a timeout, or while the Activity is finishing, are neither
                // reported nor notified.
                if (!isTimeOut) {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        reportRequestAd();
                        notifyRequestAdFail(error.getMessage());
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                notifyShowAdError(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                notifyCloseAd();
            }
        });
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice："+singleShowPrice);
                    // Only non-bidding requests store the shown price in the user value group.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String adPlatCode = ad.getNetworkName();
                    boolean isInitPlatform = false;
                    // AppLovin's own network and its exchange count as the initial platform; their
                    // price goes to reportAdvPrice rather than BiddingPriceManager.
                    if (TextUtils.equals(adPlatCode, NETWORKNAME)
                            || TextUtils.equals(adPlatCode, NETWORKNAME_EXCHANGE)) {
                        isInitPlatform = true;
                    }
                    boolean openFilter = AdmobConfig.canReportPurchase(ad.getRevenue(),
                            AdmobConfig.getAdzPlatByName(adPlatCode), adzConfig.priceFilterMap);
                    String reportPid = AdReportUtil.getReportPid(ad, adzConfig,isBidding());
                    if (openFilter && ad.getRevenue() > 0) {
                        // Revenue is multiplied by one million before formatting, so 0.0025
                        // becomes 2500.
                        String price = PriceFormatter.formatPrice(ad.getRevenue() * 1e6);
                        if (isInitPlatform) {
                            reportAdvPrice(price, 1);
                        } else {
                            BiddingPriceManager.getInstance().reportPrice(reportPid, price,mPid);
                        }
                        reportUnionAdvPrice(price);
                    }
                    // The last argument is 1 when isIntToVideo() is true and -1 otherwise.
                    AdsRevenueBean adsRevenueBean = new AdsRevenueBean(ad.getRevenue(),
                            adPlatConfig.platId, getNewEventAdzCode(), adPlatCode,
                            isIntToVideo() ? 1 : -1);
                    adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                    // Sent whether or not the filter passed; the flag goes along so the reporter
                    // can tell.
                    reportMaxValue(adsRevenueBean,isInitPlatform,   reportPid, openFilter);
                }
            }
        });
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }


    /**
     * 判断异常ecpm,是否需要上报
     */
    private boolean isErrorMetaPrice(String name) {
        // Only Facebook prices are adjusted: an ecpm of 0.3 against a configured price of 0.8
        // becomes 0.8 and returns true. Every other network is left unchanged.
        if (ecpm < adPlatConfig.price && "Facebook".equalsIgnoreCase(name)) {
            ecpm = adPlatConfig.price;
            return true;
        }
        return false;
    }

    /**
     * 日志输出
     *
     * @param msg 输出信息
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Interstitial " + msg);
    }

    private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isInitPlatform,String reportPid, boolean openFilter) {
        // Runs 2000 ms later, so the creative ids are read at run time rather than when the
        // revenue callback fired.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // creativeId here is the adapter's field, set by onCreativeIdGenerated or cleared
                // by startRequestAd.
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isInitPlatform) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local hides the field: for other networks the creative id comes from
                    // BiddingPriceManager under reportPid.
                    String creativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, openFilter);
            }
        }, 2000);
    }

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private void setWFPlatformId(String networkName) {
        // networkName is never null here because onAdLoaded substitutes "", so the switch cannot
        // receive null.
        switch (networkName){
            case NETWORKNAME_EXCHANGE:
                canReportData = true;
                // Exchange wins are reported as sub-platform 805, with this adapter's platId as
                // parent.
                extraReportParameter.put("platformId",805);
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
            default:
                // Loads won by any other network turn off request reporting for this adapter.
                canReportData = false;
                break;
        }
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * 是否是预加载:
     *
     * @return true 预加载 false 非预加载
     */
    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    /**
     * 全插屏是否准备好展示
     */
    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 释放广告资源，释放内存
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // The listener is detached and the ad destroyed before the reference is dropped, so
            // late SDK callbacks no longer reach this adapter.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Sends one bid-request report for each virtual id whose bidding flag is 1; a null or empty
     * list sends none.
     */
    public void reportChildBidRequest() {
        List<VirIds> virIdsList = adPlatConfig.admobPlatVirIds;
        if (virIdsList == null || virIdsList.isEmpty()) {
            return;
        }
        for (VirIds virIds : virIdsList) {
            if (virIds.getBidding() == 1) {
                reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
            }
        }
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
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        // Clears the previous load's exchange parameters so they cannot be reported with this
        // request.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String[] param = adPlatConfig.adIdVals.split(",");
        // Only an input such as "," splits into an empty array; an empty string still yields one
        // empty part, which the isEmpty check below rejects.
        if (param.length < 1) {
            return false;
        }
        final String pid = param[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Clears the previous ad's creative id so it is not attached to this ad's revenue.
        setCreativeId("");

        if(!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        adNetWorkName = "";
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider(AppLovinMediationProvider.MAX);
        // loadAd runs only from the init-success callback; onInitFail notifies nothing from this
        // adapter.
        ApplovinSdkManager.getInstance().initSDK(ctx,"", new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("onInitSucceed");
                    loadAd(pid);
                }
            }

            @Override
            public void onInitFail(Object o) {
            }
        });

        // True means the request was started, not that an ad has loaded.
        return true;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Saves the price under childPlacementId before showing, so it is recorded even if the ad
        // turns out not to be ready.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),getLosePrice(),getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }
}
