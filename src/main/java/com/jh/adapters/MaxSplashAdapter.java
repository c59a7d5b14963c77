/*
 * Wraps an AppLovin MAX app-open ad behind the banner adapter interface. startRequestAd checks the
 * context and the first configured unit id, then initializes the AppLovin SDK, and only on init
 * success does loadAd build a fresh MaxAppOpenAd wired to the shared load and revenue listeners.
 * When a load succeeds, the network that filled it decides the reported price, whether data may be
 * reported, and the sub-platform entries in extraReportParameter, which is cleared at the start of
 * each request. startShowAd saves bidding prices and shows on the UI thread, while each paid
 * impression reports its price at once and sends a purchase record two seconds later with creative
 * ids attached.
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
import com.applovin.sdk.AppLovinMediationProvider;

import util.PriceFormatter;
import config.AdPlatConfig;
import config.AdzConfig;
import gson.config.bean.local.VirIds;
import listener.CoreListener;
import bidding.BiddingPriceManager;
import utils.AdmobConfig;
import utils.LogUtil;
import utils.MaxBiddingHelper;
import utils.PurchaseReporter;

import java.util.HashMap;
import java.util.List;

public class MaxSplashAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_C2S_ID = 859; //c2s渠道号
    public static final int ADPLAT_ID = 760; //平台ID
    private static final String TAG = "------Max HotSplash ";
    private static final String NETWORK_NAME = "AppLovin";
    private static final String NETWORK_NAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private MaxAppOpenAd mMaxAppOpenAd;
    private String mPid;
    private String childPlacementId;

    /**
     * Virtual ids resolved for the placement that filled the last load; when null,
     * setBidPlatformId turns bidding reports off for non-AppLovin networks.
     */
    private VirIds mVirIds = null;
    /**
     * Revenue of the loaded ad as given by getRevenue, reset to 0 before each load and possibly
     * raised to the floor by isErrorMetaPrice; getSDKPrice returns it.
     */
    private double ecpm = 0;
    //追加的渠道
    private String adNetWorkName = "";
    //本次请求额外的参数
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxSplashAdapter(ViewGroup rootView, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener listener) {
        super(rootView, context, adzConfig, adPlatConfig, listener);
    }

    /**
     * Returns true and lifts ecpm to the floor only when the filling network matches the checked
     * name case-insensitively and its revenue is below the floor; the floor is floorPrice in
     * bidding mode, else the configured platform price. Example: floor 0.5 and ecpm 0.2 give ecpm
     * 0.5 and true, while any other network leaves ecpm unchanged and returns false.
     */
    private boolean isErrorMetaPrice(String name) {
        double bidFloorPrice;
        if (isBidding()) {
            bidFloorPrice = floorPrice;
        } else {
            bidFloorPrice = adPlatConfig.price;
        }
        if (ecpm < bidFloorPrice && "Facebook".equalsIgnoreCase(name)) {
            ecpm = bidFloorPrice;
            return true;
        }
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean startRequestAd() {
        // Precondition: ctx must be an Activity, and the request is refused when it is null or
        // finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Entries from the previous request are discarded so platform ids written by
        // setWFPlatformId or setBidPlatformId do not carry over.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first comma-separated value is used as the unit id, e.g. "abc,def" gives mPid
        // "abc"; "," splits to an empty array and fails the length check, while "" gives one empty
        // element that fails the isEmpty check.
        String[] adsConfig = adPlatConfig.adIdVals.split(",");
        if (adsConfig.length < 1) {
            return false;
        }
        mPid = adsConfig[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        //每次请求时需要改变
        adNetWorkName = "";
        setCreativeId("");
        // A false result from InitAtRequest aborts the request before any SDK setup.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider(AppLovinMediationProvider.MAX);
        // Loading happens only in the success callback, so returning true means the request was
        // started, not that an ad loaded; onInitFail does nothing and notifies no failure.
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new AbstractSdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // The activity may finish while the SDK is initializing, so it is checked again
                // before loading.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                log("onInitSucceed");

                loadAd();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    private void loadAd() {

        // The previous ad object is destroyed so only one MaxAppOpenAd is attached to the shared
        // listeners.
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }

        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);

        if (isBidding()) {
            // Bidding mode reports a bid request for each bidding child platform plus the union
            // bid request; waterfall mode reports only the union request.
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }

        // The creative id arrives through the review listener and is stored for reportMaxValue,
        // which reads it two seconds after revenue is paid.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();
        setRotaRequestTime();
    }

    /**
     * Shared by every MaxAppOpenAd this adapter creates; load callbacks are dropped after a
     * timeout or once the activity is finishing, while display, hide, click and display-failure
     * callbacks are forwarded without that check.
     */
    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");

            // A null network name becomes empty, so the string switches in the platform setters
            // never receive null.
            String networkName = "";
            if (ad.getNetworkName() != null) {
                networkName = ad.getNetworkName();
            }

            log("mSplashLoadName: " + networkName);
            // Resolves the reporting placement id from the network and its placement, then the
            // virtual ids for it; setBidPlatformId and startShowAd use both.
            childPlacementId = MaxBiddingHelper.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(), adzConfig, mPid);
            mVirIds = MaxBiddingHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();
            // isErrorMetaPrice runs first and may raise ecpm; when it does, or revenue is zero or
            // negative, the raw revenue is reported as a filled-value event and the network name
            // becomes visible through getAdNetworkName.
            if (isErrorMetaPrice(networkName) || ecpm <= 0) {
                reportFilledValueEvent(networkName, childPlacementId, ad.getRevenue());
                adNetWorkName = networkName;
            }
            // Bidding passes the possibly floor-adjusted ecpm as the bid price; waterfall notifies
            // success without a price.
            if (isBidding()) {
                setBidPlatformId(networkName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(networkName);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            // Waterfall mode reports the request here on failure, because on success
            // setWFPlatformId reports it only for AppLovin networks.
            if (!isBidding()) {
                reportRequestAd();
            }
            notifyRequestAdFail(error.getMessage());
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
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("onAdLoadFailed： errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

    };

    @Override
    public boolean isLoaded() {
        return mMaxAppOpenAd != null && mMaxAppOpenAd.isReady();
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Records the win price, losing price and losing platform under the placement id resolved
        // at load time, before the show is attempted.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId,
                getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is rechecked on the UI thread; if the ad is not ready nothing is shown
                // and no error is notified.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    /**
     * For each paid impression, reports the price only when the configured filter allows it and
     * revenue is positive, then schedules a purchase record in every case, passing the filter
     * result along.
     */
    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid " + ad);
            if (ad != null) {
                String networkName = ad.getNetworkName();
                // AppLovin demand, direct or exchange, is priced through reportAdvPrice; other
                // networks go through BiddingPriceManager keyed by the report pid.
                boolean isAppLovin = TextUtils.equals(networkName, NETWORK_NAME) || TextUtils.equals(networkName, NETWORK_NAME_EXCHANGE);
                boolean isCanReportData = AdmobConfig.canReportPurchase(ad.getRevenue(), AdmobConfig.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                String pid = AdReportUtil.getReportPid(ad, adzConfig, isBidding());
                if (isCanReportData && ad.getRevenue() > 0) {
                    // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                    // 2500.
                    String price = PriceFormatter.formatPrice(ad.getRevenue() * 1000000d);
                    if (isAppLovin) {
                        reportAdvPrice(price, 1);
                    } else {
                        BiddingPriceManager.getInstance().reportPrice(pid, price, mPid);
                    }
                    reportUnionAdvPrice(price);
                }
                PurchaseReporter.AdsRevenueBean adsRevenueBean = new PurchaseReporter.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName);
                adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
                reportMaxValue(adsRevenueBean, isAppLovin, pid, isCanReportData);
            }
        }
    };

    /**
     * Waits 2000 ms on the main thread so a creative id can arrive first; the primary creative id
     * is always this adapter's, and the secondary one is this adapter's for AppLovin demand and
     * the id stored for the pid otherwise.
     */
    private void reportMaxValue(PurchaseReporter.AdsRevenueBean adsRevenueBean, boolean isAppLovin, String pid, boolean isCanReportData) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                if (isAppLovin) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    // This local shadows the creativeId field only inside this branch.
                    String creativeId = BiddingPriceManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, isCanReportData);
            }
        }, 2000);
    }

    /**
     * Bidding and waterfall logs use different tags so the two modes can be told apart.
     */
    private void log(String msg) {
        if (isBidding()) {
            LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S HotSplash " + msg);
        } else {
            LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
    }

    /**
     * 设置平台信息
     */
    private void setWFPlatformId(String networkName) {
        // In waterfall only AppLovin demand is reportable and only then is the request reported;
        // an exchange fill also adds sub-platform parameters first, and any other network sets
        // canReportData false.
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                reportRequestAd();
                break;
            case NETWORK_NAME_EXCHANGE:
                canReportData = true;
                extraReportParameter.put("platformId", 805);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    /**
     * 设置平台信息
     */
    private void setBidPlatformId(String networkName) {
        // The direct case adds no parameters and the exchange case adds sub-platform ones; any
        // other network is never data-reportable and is bid-reportable only when its virtual ids
        // exist with bidding flag 1, in which case their ids fill the parameters.
        switch (networkName) {
            case NETWORK_NAME:
                canReportData = true;
                break;
            case NETWORK_NAME_EXCHANGE:
                extraReportParameter.put("platformId", 871);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                canReportData = true;
                break;
            default:
                canReportData = false;
                // Returning early leaves extraReportParameter empty for this request.
                if (mVirIds == null) {
                    canReportBidding = false;
                    return;
                }
                if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }

    /**
     * 上报子平台的竞价请求
     */
    public void reportChildBidRequest() {
        // Reports a bid request for each configured child whose bidding flag is 1; a null or empty
        // list reports nothing.
        List<VirIds> admobPlatVirIds = adPlatConfig.admobPlatVirIds;
        if (admobPlatVirIds != null && !admobPlatVirIds.isEmpty()) {
            for (VirIds virIds : admobPlatVirIds) {
                if (virIds.getBidding() == 1) {
                    reportBidPriceRequest(virIds.getPlatformId(), virIds.getAdzPlat(), virIds.getVirId(), 3, adPlatConfig.platId);
                }
            }
        }
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        // Returns the field itself, so callers see entries added by later callbacks.
        return extraReportParameter;
    }

    @Override
    public String getAdNetworkName() {
        // Empty unless the last load was floor-adjusted or had non-positive revenue.
        return adNetWorkName;
    }
}
