/*
 * Loads and shows an IronSource demand-only banner for one instance. startRequestAd reads the app
 * key and instance id from adIdVals. On first use it starts SDK initialization through
 * IronSourceManager and returns false, so that attempt fails. Otherwise it destroys the banner of
 * the previously recorded instance and loads a new one on the UI thread. The listener maps SDK
 * load, fail, show and click callbacks onto the base adapter's notify methods, startShowAd
 * attaches the loaded view, and onFinishClearCache detaches it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.LogUtil;

public class IronSourceBannerAdapter extends BaseBannerAdapter {
    // 渠道ID
    public static final int ADPLAT_ID = 647;

    private static final String INSTANCE_ID = "instance_id";
    private String appKey;
    private String mInstanceID;

    public IronSourceBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }


    public ISDemandOnlyBannerLayout bannerView;

    public ISDemandOnlyBannerListener isDemandOnlyBannerListener = new ISDemandOnlyBannerListener() {
        @Override
        public void onBannerAdLoaded(String instanceId) {
            log("instanceId :"+ mInstanceID);
            notifyRequestAdSuccess();

        }

        @Override
        public void onBannerAdLoadFailed(String instanceId, IronSourceError error) {
            String msg = "onBannerAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage() + " ErrorCode：" + error.getErrorCode();
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onBannerAdShown(String instanceId) {
            log("onBannerAdShown :"+ instanceId);
            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String instanceId) {
            log("onBannerAdClicked :"+ instanceId);
            notifyClickAd();
        }

        @Override
        public void onBannerAdLeftApplication(String instanceId) {
            log("onBannerAdLeftApplication :"+ instanceId);
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Dropping the listener, and the view's reference to it, stops SDK callbacks from reaching
        // this adapter after finish.
        if (isDemandOnlyBannerListener != null) {
            isDemandOnlyBannerListener = null;
        }

        if (bannerView != null) {

            if (rootView != null) {
                rootView.removeView(bannerView);
            }

            bannerView.removeAllViews();
            bannerView.setBannerDemandOnlyListener(null);
            bannerView = null;
        }
    }

    @Override
    public void onPause() {
        // Lifecycle calls cast ctx to Activity, as the rest of this adapter does.
        IronSource.onPause((Activity) ctx);
    }

    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }


    @Override
    public boolean startRequestAd() {
        // adIdVals splits on commas: "abc,5" gives app key abc and instance 5. Fewer than two
        // parts fails the request, and extra parts are ignored.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) {
            return false;
        }
        appKey = vals[0];
        mInstanceID = vals[1];

        log("广告开始 pid : " + mInstanceID +", appKey : "+ appKey );

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        if (!(ctx != null && !((Activity) ctx).isFinishing())) {
            return false;
        }

        // Initialization starts with a null listener and this request returns false; a later
        // request finds the SDK initialized and loads.
        if (!IronSourceManager.getInstance().isInit()) {
            IronSourceManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        } else {
            // IronSourceManager keeps one banner instance id, and the previous instance's banner
            // is destroyed before this one's id replaces it.
            String oldInstanceId = IronSourceManager.getInstance().getBannerInstanceId();
            if(oldInstanceId != null){
                IronSource.destroyISDemandOnlyBanner(oldInstanceId);
            }

            IronSourceManager.getInstance().setBannerInstanceId(mInstanceID);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });

        }
        return true;
    }

    private void load() {
        bannerView = IronSource.createBannerForDemandOnly((Activity) ctx, ISBannerSize.BANNER);
        bannerView.setBannerDemandOnlyListener(isDemandOnlyBannerListener);
        if (bannerView != null) {
            log("开始加载");
            IronSource.loadISDemandOnlyBanner((Activity) ctx, bannerView, mInstanceID);
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null) {
                        // Attaches the view only after a load has created it.
                        addAdView(bannerView);
                    }
                }
            });
        }
    }

    private void log(String msg) {
        // Log tag combining the platform id and a fixed label.
        String tag = adPlatConfig.platId + "------Ironsource  Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
