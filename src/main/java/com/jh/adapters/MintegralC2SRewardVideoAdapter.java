/*
 * Rewarded-video adapter for Mintegral client-side bidding. preLoadBid reads the unit id from the
 * third comma field and starts the SDK init if needed. Otherwise it runs a BidManager bid, whose
 * success keeps the BidResponsed and reports its price. receiveBidResult sends the win or loss
 * notice for that kept response. startRequestAd builds an MBBidRewardVideoHandler on the UI thread
 * and loads it from the kept bid token. startShowAd shows the ad once the handler is bid-ready.
 * The kept response links these steps, so preLoadBid must run before the request for a load to
 * happen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import utils.LogUtil;

import java.util.Map;

public class MintegralC2SRewardVideoAdapter extends AbstractRewardVideoAdapter {

    // 广告平台 ID
    public static final int ADPLAT_C2S_ID = 326;

    /**
     * Created lazily on the UI thread in startRequestAd and reused across requests.
     * onFinishClearCache detaches its listener and drops it, so the next request builds a new one.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler = null;    // 激励视频广告控件

    // 广告 Unitid
    public String mUnitid;

    /**
     * Successful bid response from the latest preLoadBid. Null means there is no usable bid, so
     * receiveBidResult sends no notice and startRequestAd issues no load.
     */
    private BidResponsed responsed;
    public MintegralC2SRewardVideoAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adLoadListener) {
        super(context, adzConfig, adPlatConfig, adLoadListener);
    }

    private void log(String msg) {
        String tag = "------Mintegral C2S Video ";
        LogUtil.LogDByDebug(adPlatConfig.platId + tag + msg);
    }

    @Override
    public boolean isLoaded() {
        // True only when a handler exists and Mintegral says the bid-loaded ad is ready.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public BidResult preLoadBid() {
        log(" preLoadBid");
        // A new round drops the last round's bid.
        responsed = null;
        // Example: "a,b,unit7" gives mUnitid "unit7". Fewer than three fields returns null, so
        // this round places no bid.
        final String[] adIds = adPlatConfig.adIdVals.split(","); // 第三位为 unitid，逗号隔开
        if (adIds.length < 3) {
            return null;
        }

        mUnitid = adIds[2];
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized, this starts init with the whole adIdVals string and skips
        // this round by returning null.
        if(!MintegralManager.getInstance().isInit()){
            MintegralManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager bidManager = new BidManager("", mUnitid);
        bidManager.setBidListener(new BidListennning(){

            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A bid counts only with a non-null response, a token and a price. Anything else
                // reports 0. The price is divided by 1000: "2500" becomes 2.5.
                if(bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())){
                    double price = Double.parseDouble(bidResponsed.getPrice())/1000;
                    responsed = bidResponsed;
                    notifyBidPrice(price);
                }else {
                    notifyBidPrice(0);
                }
            }
        });
        bidManager.bid();
        // Returns an empty BidResult at once. The actual price reaches the caller later, through
        // notifyBidPrice in the listener above.
        return new BidResult();
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double biderPrice, String winBidder, Map<String, Object> elseBidInfo) {
        super.receiveBidResult(isWinBid, biderPrice, winBidder, elseBidInfo);
        // Without a kept response there is nothing to notify Mintegral about.
        if(responsed == null){
            return;
        }

        if (isWinBid) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported with the not-highest-price code, whatever the reason the bid
            // lost.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The handler is built once and wired to mRewardVideoListener before any load, so
                // load callbacks reach this adapter.
                if (mMTGRewardVideoHandler == null) {
                    mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }

                // The load uses the token of the kept bid response, so an ad loads only after a
                // successful preLoadBid.
                if (responsed != null && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only a bid-ready handler, so a show before the load finishes does nothing.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // 广告加载成功回调
            if ( mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady ( ) ) {

                // The handler's request id is recorded as the creative id before success is
                // reported.
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            // 广告加载成功回调
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            // 广告加载失败回调
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            // 广告页面展示成功回调
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            // 广告被关闭回调
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFail");
            // 广告展示失败回调
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            // 广告点击回调
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete");
            // 广告视频播放完成回调
            notifyVideoCompleted();
            // Finishing playback is treated as earning the reward: completion, then a reward with
            // an empty string.
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }
    };
}
