/*
 * Loads and shows a Google Mobile Ads banner for one ad slot within the base banner adapter's
 * lifecycle. startRequestAd takes the ad unit from the first comma-separated config value and
 * makes sure the SDK is initialised. It then builds an AdView on the UI thread, sizes it, attaches
 * the shared listener and starts the load. In the listener, whichever of load or fail arrives
 * first sets mRequestBack, so each request reports only one outcome. startShowAd then adds the
 * view using the height saved at request time. A paid-event listener turns each revenue value into
 * price reports, routed by the mediation adapter name captured on load.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.adv.core.AdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import report.ShowPriceManager;
import util.PriceFormatter;
import util.ScreenUtil;
import utils.AdReporter;
import utils.AdmobConfig;
import utils.LogUtil;
import utils.PurchaseReporter;

public class AdmobBanner extends BaseBannerAdapter {
    private AdView mBanner = null;
    /**
     * Set by the first click or open callback after a load, so each loaded ad sends at most one
     * click notification; onAdLoaded clears it for the next ad.
     */
    private boolean mHasBannerClick = false;
    private String mPid;
    /**
     * Cleared just before each request is posted; the first of onAdLoaded or onAdFailedToLoad sets
     * it, and any later outcome callback for the same request is ignored.
     */
    private boolean mRequestBack = false;

    /**
     * Mediation adapter class name from the last load response, empty until a response carries
     * info. Paid events compare it with ADMOB_ADAPTER_NAME to choose between direct reporting and
     * the ShowPriceManager path.
     */
    private String mBannerLoadName="";


    public AdmobBanner(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * 获取AdSize
     *
     * @param widthPx 宽度
     */
    private AdSize getAdSize(int widthPx) {
        // Converts the pixel width to dp by dividing by display density, then multiplies by the
        // configured scale. For example, 1080 px at density 2.75 is 392.7 dp, and a scale of 0.9
        // gives 353 dp after the int cast truncates.
        Display display = ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        // Caps the width before conversion, so 2000 px at density 2 is treated as 768 dp rather
        // than 1000 dp.
        if (widthPx > 1536) {
            widthPx = 1536;
        }
        double scale = AdmobConfig.getAdmobBannerScale();
        // A scale of exactly 100 is not used as a multiplier; it selects the fixed standard banner
        // size, skipping the adaptive calculation.
        if (scale == 100) {
            return AdSize.BANNER;
        }
        int adWidth = (int) ((widthPx / density) * scale);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth);
    }

    private AdRequest getRequest(Context context) {
        // Uses mPid, so startRequestAd must set it before this runs, as it does before posting the
        // UI work.
        return AdmobRequestHelper.getInstance().getRequestWithBundle(context, null, adzConfig, mPid);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Admob Banner " + msg);
    }

    @Override
    public void onFinishClearCache() {
        if (bannerListener != null) {
            bannerListener = null;
        }
        // The view is removed from its parent before it is destroyed, and its listener is detached
        // so the destroyed view no longer calls back into this adapter.
        if (rootView != null && mBanner != null) {
            rootView.removeView(mBanner);
        }
        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
    }

    @Override
    public void onPause() {
        // Forwards the host lifecycle to the current view; does nothing before the first request
        // or after the cache is cleared.
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // 提取KEY，并判断是否填充正确
        String[] split = adPlatConfig.adIdVals.split(",");
        // String.split drops trailing empty strings, so a value made only of commas such as ",,"
        // gives an empty array and takes the false branch, while "" gives one empty element that
        // the next check rejects.
        if (split.length >= 1) {
            mPid = split[0];
            log("pid : " + mPid);
        } else {
            return false;
        }
        // Also rejects an empty first field such as ",x". The cast requires ctx to be an Activity.
        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // If the SDK is not ready, initialisation is started and this attempt reports false; a
        // later request can go ahead once init has finished.
        if (!AdmobInitManager.getInstance().isInit()){
            AdmobInitManager.getInstance().initSDK(ctx,"",null);
            return false;
        }
        // Reset before posting, so the callbacks of the new request are not blocked by the
        // previous request's outcome.
        mRequestBack = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               mBanner = new AdView(ctx);
                                               //设置展示回调
                                               mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                                                   @Override
                                                   public void onPaidEvent(AdValue adValue) {
                                                       // Micros are divided by one million to get currency
                                                       // units, so 2500 micros becomes 0.0025.
                                                       if(adValue!=null){
                                                           PurchaseReporter.AdsRevenueBean revenueBean = new PurchaseReporter.AdsRevenueBean(adValue.getValueMicros()/1e6, adPlatConfig.platId, adzConfig.adzCode,mBannerLoadName);
                                                           revenueBean.setPrecisionType(adValue.getPrecisionType());
                                                           if (TextUtils.equals(mBannerLoadName,AdmobRequestHelper.ADMOB_ADAPTER_NAME)){
                                                               revenueBean.setCreativeId(creativeId);
                                                           }
                                                           // When the filter rejects the value, nothing further
                                                           // runs, including the eCPM callback below.
                                                           boolean canReportAdmobPurchase = PurchaseReporter.getInstance().canReportAdmobPurchase(revenueBean, adzConfig.priceFilterMap);
                                                           if (!canReportAdmobPurchase){
                                                               return;
                                                           }
                                                           // The eCPM callback runs even for a zero value; only
                                                           // the price reports below are skipped for zero or
                                                           // negative amounts.
                                                           AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,adValue.getValueMicros()/1e6);
                                                           if(adValue.getValueMicros()<=0){
                                                               return;
                                                           }
                                                           String price = PriceFormatter.formatPrice(adValue.getValueMicros());
                                                           if (TextUtils.equals(mBannerLoadName,AdmobRequestHelper.ADMOB_ADAPTER_NAME)) {
                                                               //自己的脚本的就单独记录
                                                               reportAdvPrice(price, 1);
                                                           }else {
                                                               String showId = ShowPriceManager.getInstance().getShowIdValue(adzConfig.adzId);
                                                               if (!TextUtils.isEmpty(showId)) {
                                                                   //如果有曝光，直接上报服务器
                                                                   ShowPriceManager.getInstance().reportPrice(showId, price,mPid);
                                                               } else {
                                                                   //没有缓存，先缓存数据
                                                                   ShowPriceManager.getInstance().saveShowPrice(adzConfig.adzId, price);
                                                               }

                                                           }
                                                           // Runs in both branches, so every positive paid
                                                           // event that passes the filter also produces a union
                                                           // price report.
                                                           reportUnionAdvPrice(price);
                                                       }
                                                   }
                                               });
                                               //设置广告Id
                                               mBanner.setAdUnitId(mPid);
                                               //创建广告大小
                                               AdSize adSize;
                                               //判断横竖屏方向
                                               if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                   // Portrait uses the scaled adaptive width from the
                                                   // screen width; landscape uses a fixed 360 dp
                                                   // anchored adaptive width, which startShowAd matches
                                                   // with a 360 dp layout width.
                                                   adSize = getAdSize(ScreenUtil.getScreenWidth(ctx));
                                               } else {
                                                   adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, 360);
                                               }

                                               //设置广告大小
                                               mBanner.setAdSize(adSize);

                                               //设置展示回调
                                               mBanner.setAdListener(bannerListener);
                                               //请求广告
                                               mBanner.loadAd(getRequest(ctx));
                                               //广告添加完成后 需要定时刷新广告
                                               mBannerHeight = adSize.getHeightInPixels(ctx);
                                               setRotaRequestTime();
                                               reportUnionRequest();

                                           }
                                       }

        );


        // True only means the load was posted; the real result arrives later through
        // bannerListener.
        return true;
    }

    /**
     * Pixel height of the size requested in startRequestAd; it stays 0 until the first request and
     * is used as the layout height in startShowAd.
     */
    private int mBannerHeight;
    /**
     * One listener instance is shared by every AdView this adapter creates.
     */
    private AdListener bannerListener = new AdListener() {

        @Override
        public void onAdClicked() {
            log("onAdClicked");
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // Drops any second outcome for the same request, for example a failure that arrives
            // after a load has already been reported.
            if (mRequestBack) {
                return;
            }
            mRequestBack = true;
            // Failures always count a request here, while a successful load counts one only for
            // the direct adapter name.
            reportRequestAd();
            log("FailedToLoad = " + error.getCode());
            notifyRequestAdFail("FailedToLoad = " + error.getCode());
            AdReporter.getInstance().reportErrorMsg(new AdReporter.ErrorInfo(error.getCode(),error.getMessage()));
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
            notifyShowAd();
        }

        @Override
        public void onAdLoaded() {

            if (mBanner != null && !mRequestBack) {
                mRequestBack = true;
                log("Loaded");
                mHasBannerClick = false;
                // When response info is null, mBannerLoadName keeps its previous value, so the
                // reporting route of the last response is reused.
                if (mBanner.getResponseInfo() != null) {
                    mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
                    String creativeId = mBanner.getResponseInfo().getResponseId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
               // For mediated networks, canReportData is turned off and reportRequestAd is
               // skipped; only the direct adapter reports request data from here.
               if (!TextUtils.equals(mBannerLoadName,AdmobRequestHelper.ADMOB_ADAPTER_NAME)){
                    canReportData = false;
                }else {
                   canReportData = true;
                   reportRequestAd();
               }
                AdReporter.getInstance().reportAdSuccess();
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // Opening the ad and clicking it share the same guard, so an ad that fires both
            // callbacks is counted as one click.
            if (!mHasBannerClick) {
                mHasBannerClick = true;
                notifyClickAd();
            }
        }
    };

    @Override
    public void startShowAd() {

        log(" startShowAd ");
        // The cast requires ctx to be an Activity; the view is added only after a request has
        // created it.
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBanner != null) {
                    RelativeLayout.LayoutParams layoutParams;
                    //判断横竖屏方向
                    if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        layoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);

                    } else {
                        // In landscape, the layout width is fixed at 360 dp to match the requested
                        // ad width, while portrait stretches to the parent width.
                        layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(ctx, 360), mBannerHeight);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The bottom margin comes from config and applies in both orientations, with
                    // the banner centred horizontally.
                    layoutParams.bottomMargin = AdmobConfig.getAdmobBannerBottomMargin();
                    addAdView(mBanner, layoutParams);
                }
            }
        });

    }

    @Override
    public int getMediationType() {
        return 1;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    public static final int ADPLAT_ID = 108;
}
