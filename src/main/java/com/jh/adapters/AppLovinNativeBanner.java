/*
 * Loads an AppLovin MAX native ad as a client-side bid banner, renders it into a generated layout
 * and reports its revenue as the bid price. startRequestAd takes the first configured ad unit id,
 * checks the activity and SDK start-up, and creates a MaxNativeAdLoader with review and ad
 * listeners. When an ad loads, its revenue and network are stored, the exchange network is tagged
 * in the report map, and renderBannerView builds a NativeRender layout, binds a MaxNativeAdView to
 * it and reports success with the price. startShowAd shows only after both ad and view exist, and
 * onFinishClearCache removes the view and destroys the loader.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import render.NativeRender;
import utils.LogUtil;

public class AppLovinNativeBanner extends BaseBannerAdapter {
    public final static int ADPLAT_C2S_ID = 145;//c2s 渠道 id
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private String mPid ;
    private MaxNativeAdView maxNativeAdView;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;
    /**
     * Revenue of the last ad MAX returned; reset to 0 at each request start so a failed load
     * leaves no old price.
     */
    private double ecpm = 0;
    /**
     * Cleared at every request start and filled only when the exchange network supplies the ad.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public AppLovinNativeBanner(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }
    /**
     * 设置收益网络 id
     */
    private void setBidPlatformId(String networkName) {
        // Only the exchange network maps to platform 146, with this adapter's platId as parent;
        // any other network name, or none, leaves the map unchanged.
        switch (networkName == null ? "" : networkName) {
            case NETWORKNAME_EXCHANGE:
                extraReportParameter.put("platformId", 146);
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
        }
    }
    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public double getSDKPrice() {
        // Zero or negative revenue is reported as 0, so a revenue of -1 yields 0.
        return ecpm > 0 ? ecpm:0;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The loader and ad are destroyed whether or not rendering produced a view.
        if(maxNativeAdView != null){
            // The view reference is cleared only when rootView is still set; after finish has
            // nulled rootView the reference stays.
            if(rootView != null){
                rootView.removeView(maxNativeAdView);
                maxNativeAdView = null;
            }
        }
        if(nativeAdLoader != null && loadedNativeAd != null){
            // The loaded ad is destroyed through the loader before the loader itself is destroyed.
            nativeAdLoader.destroy(loadedNativeAd);
            nativeAdLoader.destroy();
            loadedNativeAd = null;
        }
    }
    /*
     *请求广告
     *@return true 是否继续执行
     * */
    @Override
    public boolean startRequestAd() {
        if(extraReportParameter.size() > 0){
            extraReportParameter.clear();
        }
        // Only the first comma-separated value is used: "a,b" gives "a". A value of "," splits
        // into an empty array and is declined here, while "" splits into one empty string that the
        // isEmpty check below declines.
        String[] pidNums = adPlatConfig.adIdVals.split(",");
        if(pidNums.length < 1){
            return false;
        }
        mPid = pidNums[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)){
            return false;
        }
        // ctx is cast to Activity, so this adapter needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if(!ApplovinSdkManager.getInstance().InitAtRequest()){
            return false;
        }
        // When the SDK is not ready, this sets the mediation provider to "max", starts
        // initialization and declines this request; a later request proceeds once isInit returns
        // true.
        if(!ApplovinSdkManager.getInstance().isInit()){
            ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
            ApplovinSdkManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        ecpm  = 0;
        nativeAdLoader = new MaxNativeAdLoader(mPid, ctx);
        // The creative id MAX generates for the ad is passed to setCreativeId.
        nativeAdLoader.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView,
                                         final MaxAd ad) {
                log("onNativeAdLoaded MaxNativeAdView " + nativeAdView + " MaxAd " + ad);
                // A load callback without an ad counts as a failed request.
                if (ad == null) {
                    notifyRequestAdFail("");
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision();
                ecpm = ad.getRevenue();
                String networkName = ad.getNetworkName();
                log("Max auction success price " + ecpm + " network " + networkName+" getRevenuePrecision "+revenuePrecision);
                // loadedNativeAd must be set before renderBannerView, which reads getNativeAd from
                // it.
                loadedNativeAd = ad;
                setBidPlatformId(networkName);
                renderBannerView(ecpm);

            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                log(" onNativeAdLoadFailed error" + error.getMessage());
                notifyRequestAdFail("");
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                log(" onNativeAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad) {
                log(" onNativeAdExpired ");
            }
        });

        if(nativeAdLoader != null){
            nativeAdLoader.loadAd();
        }

        // True means a load has begun; its result arrives only through the listener callbacks.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        // maxNativeAdView exists only after onRenderSuccess, so a load whose render failed or is
        // still running shows nothing.
        if(loadedNativeAd == null || maxNativeAdView == null){
            return;
        }
        notifyShowAd();
        addAdView(maxNativeAdView);
    }

    private void renderBannerView(final double ecpm) {
        MaxNativeAd maxNativeAd = loadedNativeAd.getNativeAd();
        FrameLayout frameLayout = new FrameLayout(ctx);
        NativeRender nativeRenderData = new NativeRender.NativeRenderBuilder()
                .setRenderType(2)
                .setNativeAdLayout(frameLayout)
                .setMediaLayoutType(3)
                .setFixType(2)
                .setRatio(maxNativeAd.getMediaContentAspectRatio())
                .build(ctx);

        nativeRenderData.render(new NativeRender.NativeRenderListener() {
            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail ");
                notifyRequestAdFail("");
            }

            @Override
            public void onRenderSuccess(NativeRender rd) {
                log("onRenderSuccess ");
                maxNativeAdView = createNativeAdView(rd);
                // If finish has already cleared rootView, or the ad or loader is gone, a finished
                // render is reported as a failure instead of binding the ad.
                if(nativeAdLoader != null && loadedNativeAd != null && rootView != null){
                    nativeAdLoader.render(maxNativeAdView,loadedNativeAd);
                    // This call routes through notifyPriceSuccess to notifyBidPrice in the base
                    // class, where the revenue is compared with the floor price.
                    notifyRequestAdSuccess(ecpm);
                }else {
                    notifyRequestAdFail("");
                }

            }
        });
    }

    private MaxNativeAdView createNativeAdView(NativeRender nativeRenderData) {
        // Each resource id of the NativeRender layout is bound to a MAX asset slot, so the title,
        // body, icon, media, options and call-to-action are drawn into that layout.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(nativeRenderData)
                .setMediaContentViewGroupId(nativeRenderData.getMediaViewResId())
                .setTitleTextViewId(nativeRenderData.getTitleResId())
                .setBodyTextViewId(nativeRenderData.getDescResId())
                .setIconImageViewId(nativeRenderData.getIconViewResId())
                .setOptionsContentViewGroupId(nativeRenderData.getAdchoiceViewResId())
                .setCallToActionButtonId(nativeRenderData.getActionResId())
                .build();
        return new MaxNativeAdView(binder,ctx);
    }

    private void log(String msg) {
        // Each log line starts with the platform id so output from several adapters can be told
        // apart.
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Max C2S Native Banner " + msg);
    }
}
