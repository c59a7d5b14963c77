/*
 * Serves rewarded video ads through a VideoAdView. startRequestAd checks the ad switch, derives an
 * app id and a slot id from the platform config, then builds and loads the view on the UI thread.
 * mAdvDelegate receives the load results, clicks, displays, completions and closes, and forwards
 * them to the base adapter's notify methods. It also reports success and display events with the
 * stored api id and slot id. mIsLoad is the shared readiness flag, and startShowAd shows the view
 * that the last request created.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.common.UserApp;

import api.ApiAdListener;
import api.ApiEventReporter;
import listener.AdCallbackBase;
import config.AdPlatConfig;
import config.AdzConfig;
import control.ApiAdSwitch;
import utils.LogUtil;
import sdk.ApiSdkInitializer;
import util.ScreenUtil;
import video.VideoAdView;

public class AdvApiVideoAdapter extends AbstractRewardVideoAdapter {
    public final static int ADPLAT_ID = 0;
    private String TAG = "AdvApi Video";
    private VideoAdView mVideoView;
    /**
     * Readiness flag returned by isLoaded: reset at the start of every request and set true only
     * in onRecieveSuccess, while no timeout has occurred and the activity is alive.
     */
    private boolean mIsLoad = false;
    /**
     * Api id and slot id of the current request, kept so that the success, start-show and display
     * events are all reported against the same values.
     */
    private int mApiId;
    private String mLocaionId;

    public AdvApiVideoAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallback) {
        super(context, adzConfig, adPlatConfig, adCallback);
    }

    /**
     * Returns true when the IMEI from UserApp fails ScreenUtil's validity check.
     */
    private boolean checkImeiFail() {
        if (!ScreenUtil.isImeiValid(UserApp.getIMEI())) {
            return true;
        }
        return false;
    }

    private void log(String log) {
        LogUtil.LogDByDebug(TAG + log);
    }

    @Override
    public boolean isLoaded() {
        return mIsLoad;
    }

    @Override
    public void onPause() {
        // Pause and resume reach the view only after a request has created one.
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {

        // Clears the previous creative id so that a new request starts without the old one.
        setCreativeId("");

        // The log prefix uses the raw platform id, e.g. platId 528 gives "528---Api Video---".
        TAG = adPlatConfig.platId + "---Api Video---";

        log("广告开始");
        if (!ApiAdSwitch.getInstance().isOpen(ctx)) {
            return false;
        }

        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        int platId = adPlatConfig.platId;
        // Platform ids above 10000 are divided by 100 with integer division, e.g. 52107 becomes
        // 521, so the special cases below and ApiIdHelper see the shorter id.
        if (platId > 10000) {
            platId = platId / 100;
        }
        // Platform 521 ignores the configured ids and uses "1" for both the app id and the slot
        // id.
        if (521 == platId) {
            adIdVals = new String[]{"1", "1"};
        }
        // For 528 and 532 the first configured value is the slot id and the app id is fixed to
        // "1"; an empty adIdVals splits into one empty element, so the slot id is empty and the
        // check below rejects the request.
        if (528 == platId || 532 == platId) {
            String appId = "1";
            String slotId = adIdVals[0];
            adIdVals = new String[]{appId, slotId};
        }

        mIsLoad = false;
        // Fewer than two ids, an empty id, a null context or a finishing activity all make the
        // request return false; the context is cast to Activity, so it must be one.
        if (adIdVals.length >= 2) {
            final String appid = adIdVals[0];
            final String pid = adIdVals[1];
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid) && null != this.ctx && !((Activity) this.ctx).isFinishing()) {
                // The second element of the pair that ApiIdHelper returns for the reduced platform
                // id selects the api backend handed to VideoAdView.
                final int apiId = ApiIdHelper.getApiIds(platId)[1];
                log("apiId : " + apiId);
                log("appid : " + appid);
                log("pid : " + pid);
                ((Activity) AdvApiVideoAdapter.this.ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Api id 21 needs ApiSdkInitializer set up before its view is built.
                        if (apiId == 21) {
                            ApiSdkInitializer.getInstance().initSDK(AdvApiVideoAdapter.this.ctx);
                        }

                        mApiId = apiId;
                        mLocaionId = pid;

                        mVideoView = new VideoAdView(AdvApiVideoAdapter.this.ctx, apiId, appid, pid, mAdvDelegate);
                        mVideoView.load();
                    }
                });
                // True only means the load was posted to the UI thread; success or failure arrives
                // later through mAdvDelegate.
                return true;
            }
        }
        return false;
    }

    public ApiAdListener mAdvDelegate = new ApiAdListener() {

        @Override
        public void onCompleted(View view) {
            // A finished video counts as both completed and rewarded, with an empty reward string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onRecieveSuccess(View view, String creativeId) {
            // Results arriving after requestTimeOut are ignored, so a late success cannot mark the
            // adapter loaded or notify the base class.
            if (isTimeOut) {
                return;
            }
            if (null != AdvApiVideoAdapter.this.ctx && !((Activity) AdvApiVideoAdapter.this.ctx).isFinishing()) {
                log(" 请求成功  ");
                mIsLoad = true;
                setCreativeId(creativeId);
                ApiEventReporter.getInstance().reportEvent(ApiEventReporter.api_ad_adapter_success, "video", mApiId, mLocaionId);
                notifyRequestAdSuccess();
            } else {
                return;
            }
        }

        @Override
        public void onRecieveFailed(View adapterView, String errmsg) {
            if (isTimeOut) {
                return;
            }
            if (null != AdvApiVideoAdapter.this.ctx && !((Activity) AdvApiVideoAdapter.this.ctx).isFinishing()) {
                log(" 请求失败 " + errmsg);
                mIsLoad = false;
                notifyRequestAdFail(errmsg);
            } else {
                return;
            }
        }

        @Override
        public void onClosedAd(View view) {
            // A close is forwarded only while the activity is still alive.
            if (null != ctx && !((Activity) ctx).isFinishing()) {
                log(" 关闭视频");
                notifyCloseVideoAd();
            } else {
                return;
            }
        }

        @Override
        public void onDisplayed(View view) {
            log(" 展示视频  ");
            ApiEventReporter.getInstance().reportEvent(ApiEventReporter.api_ad_adapter_show, "video", mApiId, mLocaionId);
            notifyVideoStarted();
        }

        @Override
        public void onSpreadPrepareClosed() {
        }
    };


    @Override
    public void startShowAd() {
        // Showing needs a view from an earlier request and a live activity, otherwise the call
        // does nothing; the start-show event is reported right before show on the UI thread.
        if (null != mVideoView && null != ctx && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiEventReporter.getInstance().reportEvent(ApiEventReporter.api_ad_adapter_start_show, "video", mApiId, mLocaionId);
                    mVideoView.show();
                }
            });
        } else {
            return;
        }
    }

    @Override
    public void onFinishClearCache() {
    }
}
