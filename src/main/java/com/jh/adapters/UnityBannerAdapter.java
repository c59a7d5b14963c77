/*
 * Loads a Unity Ads banner for the configured placement and attaches it to the root view on
 * demand. startRequestAd needs at least two comma-separated ids, game id then placement id; if the
 * SDK is not initialized it starts initialization and fails this request, so a later request
 * performs the load. The listener keeps the loaded view for startShowAd, and onFinishClearCache
 * destroys the loading view and drops all references.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import config.AdzConfig;
import config.AdPlatConfig;
import listener.CoreListener;
import utils.LogUtil;

public class UnityBannerAdapter extends BaseBannerAdapter {
    //平台ID
    public static final int ADPLAT_ID = 642;//平台ID
    /**
     * mBannerView is the view created for the current load; loadAdView is the view the listener
     * reported loaded, which startShowAd attaches.
     */
    private BannerView mBannerView;
    private BannerView loadAdView;
    private String placementId = null;  // 广告ID

    public UnityBannerAdapter(ViewGroup rootView, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener listener) {
        super(rootView, context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public void onFinishClearCache() {
        // Clears the listener and both view references; only mBannerView is detached and
        // destroyed.
        if(mUnityBannerListener!=null){
            mUnityBannerListener = null;
        }
        if(mBannerView!=null){
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if(loadAdView!=null){
            loadAdView = null;
        }

    }

    @Override
    public boolean startRequestAd() {
        // 初始化 SDK
        String[] ids = adPlatConfig.adIdVals.split(",");
        // E.g. "game,place" gives game id "game" and placement "place"; a single value fails the
        // request.
        if (ids.length < 2) {
            return false;
        }
        String gameId = ids[0];
        placementId = ids[1];//placement_id
        // The first call only starts initialization and returns false without loading.
        if (!UnitySdkManager.getInstance().isInit()) {
            UnitySdkManager.getInstance().initSDK(ctx, gameId, null);
            return false;
        }
        log("广告开始请求 placementId:" + placementId);
        // 加载 Banner
        // The banner is always requested at 320x50.
        UnityBannerSize bannerSize = new UnityBannerSize(320, 50);
        mBannerView = new BannerView((Activity) ctx, placementId, bannerSize);
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();
        return true;
    }

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // A null view is ignored, so neither success nor failure is notified for it.
            if (bannerView == null) return;
            log("onUnityBannerLoaded 请求成功:");
            loadAdView = bannerView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerFailedToLoad(BannerView banner, BannerErrorInfo errorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(errorInfo.errorMessage);
        }

        @Override
        public void onBannerShown(BannerView banner) {
            log("onBannerShown :");
            notifyShowAd();
        }

        @Override
        public void onBannerClick(BannerView banner) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        // Leaving the app is reported as a click as well.
        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
             notifyClickAd();
        }
    };


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // Precondition: ctx must be an Activity that is not finishing, or nothing is shown.
        if(ctx==null||((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Nothing is added when no banner has loaded yet.
                if(loadAdView!=null) {
                   addAdView(loadAdView);
                }
            }
        });
    }

    /**
     * 日志输出
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Unity Banner " + msg);
    }
}
