/*
 * Shows a Mintegral banner inside the adapter's root view and maps the banner listener events onto
 * the base adapter's notify methods. startRequestAd checks the three config fields. Once
 * MintegralManager reports the SDK as initialized, loadAd builds and loads an MBBannerView on the
 * UI thread. The view is kept in mMBBannerView and shared by the listener, startShowAd, the pause
 * and resume hooks and onFinishClearCache. A request made before the SDK is initialized starts
 * initialization and fails, so a later request is needed to load a banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import base.AppContextHolder;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.LogUtil;
import util.ScreenUtil;

public class MintegralBannerAdapter extends BaseBannerAdapter {

    public final static int ADPLAT_ID = 661; // 广告平台ID
    /**
     * log rebuilds this with the configured platId, so this first value only lasts until the first
     * log call.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner "; // log标志

    private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup viewGroup, Context context, AdzConfig adzConfig,
                                  AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Public and set to null in onFinishClearCache; loadAd attaches whatever value the field holds
     * when it runs.
     */
    public BannerAdListener mBannerAdListener = new BannerAdListener() {
        // 关闭横幅广告
        @Override
        public void onCloseBanner(MBridgeIds ids) {
            log("id: " + ids + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        // 加载失败回调
        @Override
        public void onLoadFailed(MBridgeIds ids, String msg) {
            String error = "id: " + ids + " onAdLoadFailed 请求失败  msg:" + msg;
            log( error);
            notifyRequestAdFail(error);
        }

        // 加载成功回调
        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            // A load result that arrives after onFinishClearCache has released the view is
            // ignored.
            if (mMBBannerView == null) {
                return;
            }
            log("id: " + ids + " onAdLoadSuccess 请求成功");
            // The view's request id serves as the creative id.
            String creativeId = mMBBannerView.getRequestId();
            log("creativeId:" + creativeId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        // 展示广告日志
        @Override
        public void onLogImpression(MBridgeIds ids) {
            log("id: " + ids + " ==onLogImpression==");
            notifyShowAd();
        }

        // 点击广告
        @Override
        public void onClick(MBridgeIds ids) {
            log("id: " + ids + " onAdClicked 点击广告");
            notifyClickAd();
        }

        // 进入全屏
        @Override
        public void showFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        // 关闭全屏
        @Override
        public void closeFullScreen(MBridgeIds ids) {
            log("id: " + ids + " ==showFullScreen==");
        }

        // 点击离开，跳转到 safari等第三方app离开自己的app.
        @Override
        public void onLeaveApp(MBridgeIds ids) {
            log("id: " + ids + " ==onLeaveApp==");
        }
    };


    /**
     * 加载广告
     */
    private void loadAd(String unitid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen counts as landscape when its width is greater than its height,
                // measured on the app context.
                boolean isShowingHPage = ScreenUtil.getScreenWidth(AppContextHolder.getContext()) > ScreenUtil.getScreenHeight(AppContextHolder.getContext());
                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams layoutParams;
                // Landscape uses a fixed box of 320 by 50 dp, and portrait fills the parent width
                // at a height of 56 dp. Both are centred in the parent.
                if (isShowingHPage) {
                    layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(AppContextHolder.getContext(), 320), ScreenUtil.dip2px(AppContextHolder.getContext(), 50));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(AppContextHolder.getContext(), 56));
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(layoutParams);

                //自定义bannerView值
                if (isShowingHPage) {
                    // The size passed to init follows the same orientation choice as the layout
                    // params. In portrait the width is the screen width from InstallInfo and the
                    // height is 56 dp converted to pixels.
                    mMBBannerView.init(new BannerSize(4, 320, 50), "",unitid);
                } else {
                    mMBBannerView.init(new BannerSize(5, com.common.common.InstallInfo.getScreenWidth(AppContextHolder.getContext()), ScreenUtil.dip2px(AppContextHolder.getContext(), 56)), "", unitid);
                }

                mMBBannerView.setAllowShowCloseBtn(false);
                //无刷新
                mMBBannerView.setRefreshTime(0);
                //加载banner广告监听器
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                //开始加载
                mMBBannerView.load();
            }
        });
    }

    /**
     * log日志打印
     */
    private void log(String msg) {
        // TAG is static, so each instance rewrites it with its own platId before printing.
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * 清除缓存
     */
    @Override
    public void onFinishClearCache() {
        // The view is detached from rootView before it is released, and its listener is removed so
        // that no callback reaches this adapter after cleanup.
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    /**
     * 开始
     */
    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        // 广告id
        // adIdVals = APPID,APPKEY,UNITID
        // split drops trailing empty fields. For example "a,b," gives length 2 and is rejected
        // below.
        String[] adIdVal = adPlatConfig.adIdVals.split(",");
        // Only appId and unitid must be non-empty; appKey is read but not checked.
        if (adIdVal.length < 3) {
            return false;
        }
        String appId = adIdVal[0]; // appid
        String appKey = adIdVal[1]; // appkey
        String unitid = adIdVal[2]; // unitid
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Without an initialized SDK, this starts initialization with the whole adIdVals string
        // and returns false.
        if (!MintegralManager.getInstance().isInit()) {
            MintegralManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        else {
            // true only means the load was scheduled; the result comes through mBannerAdListener.
            loadAd(unitid);
            return true;
        }
    }

    /**
     * 开始展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view is added only if loadAd has created one and onFinishClearCache has not
                // released it.
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }
}
