/*
 * Loads a MAX app-open ad for a splash slot in waterfall or bidding mode, as chosen by
 * isBidding(). startRequestAd takes the first configured id and clears the previous extra report
 * parameters. It then calls loadAd, which builds a fresh MaxAppOpenAd with this class's listeners.
 * On load, the listener resolves the child placement and VirIds through MaxBiddingHelper and keeps
 * the revenue as ecpm. Bidding mode then reports a price; waterfall mode reports success and shows
 * at once. Revenue callbacks report the price and, two seconds later, a revenue bean carrying the
 * creative id set by the review listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.AdmobConfig;
import utils.LogUtil;
import utils.MaxBiddingHelper;
import utils.PurchaseReporter;
import bidding.BiddingPriceManager;
import util.PriceFormatter;
import gson.config.bean.local.VirIds;

import java.util.HashMap;
import java.util.List;

public class AppLovinSplashAdapter extends BaseBannerAdapter {
    /**
     * Prefix used only in waterfall logs; log switches to a C2S prefix when bidding.
     */
    private static final String TAG = "------Max Splash ";
    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    private MaxAppOpenAd mMaxAppOpenAd;
    private String mPid;
    private String childPlacementId;
    /**
     * Resolved again on each load from the served network's placement; when it is null,
     * setBidPlatformId turns bidding reports off and adds no parameters.
     */
    private VirIds mVirIds = null;
    /**
     * Revenue of the last loaded ad as MAX returns it; loadAd sets it to 0 before each new load.
     */
    private double ecpm = 0;
    /**
     * Cleared at the start of every request and filled by setBidPlatformId or setWFPlatformId once
     * the served network is known; getExtraReportParameter hands out this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();


    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Late callbacks after a timeout, or after the activity is gone, are dropped so
            // nothing is notified; ctx is treated as an Activity here.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            // Defaults to an empty string because the later switch on a String throws on null.
            String networkName = "";
            if (ad.getNetworkName() != null) {
                networkName = ad.getNetworkName();
            }
            log("mSplashLoadName: " + networkName);
            // childPlacementId is kept for startShowAd, which saves the bidding price under it.
            childPlacementId = MaxBiddingHelper.getInstance()
                    .getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = MaxBiddingHelper.getInstance()
                    .getMaxVirIdsByUnitid(childPlacementId,mPid);
            ecpm = ad.getRevenue();
            // Bidding mode only reports the price and does not show here; waterfall mode reports
            // success and shows immediately.
            if (isBidding()) {
                setBidPlatformId(networkName);
                notifyPriceSuccess(ecpm);
            } else {
                setWFPlatformId(networkName);
                notifyRequestAdSuccess();
                startShowAd();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError e) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + e.getCode() + " errorMsg: " + e.getMessage());
            // In bidding mode the request was already reported per virtual id in startRequestAd,
            // so only waterfall reports it here.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(e.getMessage());
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError e) {
            log("onAdLoadFailed: errorCode: " + e.getCode() + " errorMsg: " + e.getMessage());
            // A display failure is also reported as a close, so a failed show ends the splash the
            // same way a dismissed one does.
            notifyShowAdError(e.getCode(), e.getMessage());
            notifyCloseAd();
        }
    };

    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid "+ad);
            if (ad != null){
                String networkName = ad.getNetworkName();
                boolean isAppLovinNetwork;
                // AppLovin's own demand, direct or exchange, is priced through reportAdvPrice; any
                // other network is priced through BiddingPriceManager under the report pid.
                if (TextUtils.equals(networkName, NETWORK_NAME) || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE)){
                    isAppLovinNetwork = true;
                }else {
                    isAppLovinNetwork = false;
                }
                boolean canReport = AdmobConfig.canReportPurchase(ad.getRevenue(),
                        AdmobConfig.getAdzPlatByName(networkName), adzConfig.priceFilterMap);// 判断是否上报
                String reportPid = AdReportUtil.getReportPid(ad, adzConfig,isBidding());
                if (canReport && (ad.getRevenue() > 0)) {
                    // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                    // 2500.
                    String price = PriceFormatter.format(ad.getRevenue() * 1000000);
                    if (isAppLovinNetwork) {
                        reportAdvPrice(price,1);
                    }else {
                        BiddingPriceManager.getInstance().reportPrice(reportPid, price, mPid);
                    }
                }
                // The revenue bean is built even when canReport is false or revenue is zero;
                // canReport travels with it so the reporter can decide.
                PurchaseReporter.AdsRevenueBean value = new PurchaseReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
                value.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(value,isAppLovinNetwork, reportPid, canReport);
            }
        }
    };

    public AppLovinSplashAdapter(ViewGroup viewgroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(viewgroup, context, adzConfig, adPlatConfig, coreListener);
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Keys from the previous load would otherwise be reported with this one.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first id is used. For a value such as "," split returns an empty array, which
        // the length check catches; for an empty value it returns one empty string, which the
        // isEmpty check catches.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 1) {
            return false;
        }
        mPid = ids[0];

        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Clears the previous creative id so a stale one is not reported for this load.
        setCreativeId("");
        if (isBidding()) {
            reportChildBidRequest();
        }
        loadAd();

        return true;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    @Override
    public boolean isLoaded() {
        if (mMaxAppOpenAd != null){
            return mMaxAppOpenAd.isReady();
        }else {
            return false;
        }
    }


    @Override
    public void startShowAd() {
        log("startShowAd ");
        // The price is saved before showing. isLoaded is checked again inside the UI-thread
        // runnable, so an ad that is not ready is skipped without any callback.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(),getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            // Nulling the field makes isLoaded return false until the next load.
            mMaxAppOpenAd = null;
        }
    }


    private void loadAd() {
        // ecpm is reset so getSDKPrice returns 0 until this load succeeds. A new MaxAppOpenAd is
        // created for every load, and the old one is destroyed first.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
        }
        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // The creative id set here is read later by reportMaxValue and cleared by startRequestAd.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Any non-positive value, including the 0 set by loadAd, is reported as 0.
        if (ecpm > 0) {
            return ecpm;
        } else {
            return 0;
        }
    }


    /**
     * c2s 上报
     */
    public void reportChildBidRequest() {
        // Reports one bid request per virtual id whose bidding flag is 1, with sub type 3 and the
        // parent platId; a null or empty list reports nothing.
        List<VirIds> virIdList = adPlatConfig.admobPlatVirIds;
        if (virIdList != null && !virIdList.isEmpty()) {
            for (VirIds virIds : virIdList) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }


    private void setBidPlatformId(String networkName) {
        // Direct AppLovin needs no extra parameters. The exchange is tagged as platform 871. Any
        // other network is tagged from mVirIds, and canReportBidding follows its bidding flag.
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                    // Leaves the switch early, so a null mVirIds adds no parameters.
                    break;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    private void setWFPlatformId(String networkName) {
        // In waterfall only AppLovin and its exchange, tagged as platform 805, report the request;
        // other networks just turn data reporting off.
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                reportRequest();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                reportRequest();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    private void log(String msg) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Splash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }

    /**
     * 延迟上报max价值
     */
    private void reportMaxValue(final PurchaseReporter.AdsRevenueBean value,final boolean isAppLovinNetwork,
                                final String reportPid,final boolean canReport) {
        // Runs on the main looper after 2000 ms. creativeId is read when the runnable runs, not
        // when the revenue arrives, so a creative id set by the review listener in that interval
        // is included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                value.setCreativeIdPrimary(creativeId);
                //AppLovin 或 exchange 平台时，creativeId 与 primary 的 creativeId 一致
                if (isAppLovinNetwork) {
                    value.setCreativeId(creativeId);
                }else {
                    // For other networks the creative id comes from what BiddingPriceManager
                    // stored under the report pid.
                    String realCreativeId =  BiddingPriceManager.getInstance().getCreativeId(reportPid);
                    value.setCreativeId(realCreativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(value, canReport);
            }
        }, 2000);
    }
}
