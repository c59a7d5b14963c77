/*
 * Bids for and loads a Mintegral banner in a client-side bidding flow. preLoadBid takes the unit
 * id from the third config field, starts a bid, and reports the price through notifyBidPrice,
 * keeping a valid response. receiveBidResult sends the win or loss notice for that kept response.
 * startRequestAd then builds an MBBannerView on the UI thread and loads it with the kept bid
 * token, so preLoadBid must run and succeed first. startShowAd adds the view to the container, and
 * onFinishClearCache releases it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import base.AppContextHolder;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import util.ScreenUtil;
import utils.LogUtil;

public class MintegralC2SBanner extends BaseBannerAdapter {
    /**
     * Set by preLoadBid; startRequestAd initialises the view with this field, not with the unit id
     * it parses itself.
     */
    public String mUnitid;

    /**
     * Response from the latest valid bid, or null after a failed bid or at the start of a new
     * round.
     */
    private BidResponsed responsed ;
    public MintegralC2SBanner(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, coreListener);
    }
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Banner " + msg);
    }



    @Override
    public BidResult preLoadBid() {
        log(" preLoadBid");
        // A new round drops the last round's bid.
        responsed = null;
        String[] split = adPlatConfig.adIdVals.split(",");
        // Needs at least three fields; for example, "a,b" returns null and no bid is made.
        if (split.length < 3) {
            return null;
        }
        mUnitid = split[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not ready, initialisation is started and this round returns no bid.
        if (!MintegralManager.getInstance().isInit()) {
            MintegralManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The bid is sized at full screen width by 56 dp, the same size the portrait view is
        // initialised with below.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", mUnitid, ScreenUtil.getScreenWidth(ctx), ScreenUtil.dip2px(ctx,56)));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                // A price of 0 signals that this round has no usable bid.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken())
                        || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0);
                } else {
                    // The price string is divided by 1000, so "2.5" becomes 0.0025; only a
                    // response with both a token and a price is kept for loading.
                    double price  = Double.parseDouble(bidResponsed.getPrice()) / 1000d;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }
            }
        });
        bidManager.bid();
        // An empty BidResult is returned at once; the actual price arrives later through
        // notifyBidPrice from the listener.
        return new BidResult();
    }

    /**
     * @Description 竞价结果的回调
     * @Param [isWinner 是否胜出；winnerPrice:竞价胜出广告价格
     * extras：其他信息]
     * @Return void
     */
    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String loseReason, Map<String, Object> extras) {
        super.receiveBidResult(isWinner, winnerPrice, loseReason, extras);
        // With no kept response there is nothing to notify, for example after a failed bid.
        if (responsed == null){
            return;
        }
        if (isWinner){
            responsed.sendWinNotice(ctx);
        }else {

            // Every loss is sent with the price-not-highest code, whatever loseReason says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }

    }

    private MBBannerView mMBBannerView;

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] split = adPlatConfig.adIdVals.split(",");
        // Applies the same three-field rule as preLoadBid, but appId and the unit id are checked
        // from this parse.
        if (split.length < 3) {
            return false;
        }
        String appId = split[0];
        String appKey = split[1];
        String unitid = split[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation is decided by comparing the screen dimensions, not from
                // Configuration. Landscape uses a fixed 320 by 50 size, and portrait uses full
                // width by 56 dp.
                int widthPixels = ScreenUtil.getScreenWidth(AppContextHolder.getContext());
                int heightPixels = ScreenUtil.getScreenHeight(AppContextHolder.getContext());
                mMBBannerView = new MBBannerView(ctx);
                if (widthPixels>heightPixels){
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                }else {
                    mMBBannerView.init(new BannerSize(5,
                            ScreenUtil.getScreenWidth(ctx),
                            ScreenUtil.dip2px(ctx,56)), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false);//是否展示右上角的关闭按钮
                mMBBannerView.setRefreshTime(0);//设置刷新时间
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds ids) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds ids) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds ids) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds ids) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds ids, String error) {
                        log("onLoadFailed: " + error);
                        // Failure is reported with an empty message; the SDK error text is only
                        // logged.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds ids) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                        // The view's request id is recorded as the creative id, after success has
                        // already been notified.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds ids) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds ids) {
                        log("banner showFullScreen");
                    }
                });
                //load广告
                if (mMBBannerView != null && responsed != null){
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    // Added without layout params, unlike the Admob adapter, which sets size and
                    // margin explicitly.
                    addAdView(mMBBannerView);
                }
            }
        });
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Release is posted to the UI thread, and the field is not cleared, so pause and resume
        // still reach the released view.
        if (null == ctx) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    mMBBannerView.release();
                }
            }
        });

    }

    @Override
    public void onPause() {
        if (mMBBannerView != null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null){
            mMBBannerView.onResume();
        }
    }

    public static final int ADPLAT_C2S_ID = 326;
}
