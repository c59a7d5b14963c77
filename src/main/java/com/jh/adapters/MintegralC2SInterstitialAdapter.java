/*
 * Runs a Mintegral client-side bid for an interstitial and then loads and shows the ad won with
 * that bid. preLoadBid reads the unit id from the platform config, makes sure the SDK is
 * initialised, and starts an asynchronous bid whose price comes back through notifyBidPrice. If
 * the bid succeeds, the response is kept in responsed. receiveBidResult then sends Mintegral a win
 * or loss notice for it. startRequestAd loads the ad from its token, and startShowAd plays it. The
 * handler callbacks report load, show, click and close events to the base adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.InterstitialCoreListener;
import utils.LogUtil;

/**
 * Mintegral c2s 模版
 */
public class MintegralC2SInterstitialAdapter extends BaseInterstitialAdapter {
    // 渠道ID
    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Created again on the UI thread by each startRequestAd. It is null before the first request
     * and after onFinishClearCache. isLoaded and startShowAd both need it to be non-null and
     * bid-ready.
     */
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;
    /**
     * The last successful bid, which holds the token for loadFromBid and is the target of the win
     * or loss notice. It is reset to null at the start of every preLoadBid.
     */
    private BidResponsed responsed;
    /**
     * Set by preLoadBid and reused by startRequestAd, so a bid round has to come before the load.
     */
    public String mUnitid;

    public MintegralC2SInterstitialAdapter(Context context, AdzConfig adzConfig,
                                           AdPlatConfig adPlatConfig, InterstitialCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral C2S Inters " + msg);
    }

    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    // 主动回掉缓存销毁
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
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
        // The unit id is the third comma-separated value: "a,b,c" gives "c". String.split drops
        // trailing empty strings, so "a,b," has length 2 and yields no bid.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 3) {
            return null;
        }

        mUnitid = vals[2];

        // ctx is cast to Activity here and in every UI-thread call, so this adapter needs an
        // Activity context.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // 必须初始化
        if (!MintegralManager.getInstance().isInit()) {
            MintegralManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The bid runs asynchronously, so the BidResult returned below is empty. The real price
        // arrives later through the listener.
        BidManager bidManager = new BidManager("", mUnitid);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                // A failed bid is reported as a price of 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {

                log("onSuccessed bidResponsed " + bidResponsed);
                // A response without a token or price is treated the same as a failed bid, and no
                // response is kept.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) ||
                        TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0.0);
                    return;
                }

                // The SDK price is divided by 1000 before reporting, so "2500" becomes 2.5. A
                // non-numeric price string throws NumberFormatException here.
                double price = Double.parseDouble(bidResponsed.getPrice());
                price /= 1000.0;
                responsed = bidResponsed;
                notifyBidPrice(price);
            }
        });//订阅出价结果
        bidManager.bid();

        return new BidResult();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String failedType, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, failedType, extra);
        // A failed, empty or unanswered bid leaves nothing to notify Mintegral about.
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // Every loss is reported as "not the highest price", whatever failedType says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());//竞胜失败
        }
    }

    // 超时处理
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            //代表资源加载完成，可以调用show了
            log("onResourceLoadSuccess " + "请求成功" + mBridgeIds);
            // A load counts as successful only if the handler also reports the bid ready, so
            // notifyRequestAdSuccess and isLoaded agree.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                // 让isLoaded 的值和实际的请求情况对应上，可以调用show
                String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String reason) {
            //代表资源加载失败,reason:失败原因
            log("id: " + mBridgeIds + "onResourceLoadFail " + "请求失败 errorCode :" + reason);
            notifyRequestAdFail(reason);
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete " + "视频播放完成" + mBridgeIds);
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String reason) {
            //代表广告展示错误,reason:失败原因
            log("id: " + mBridgeIds + " onShowFail " + "展示失败" + reason);
            // A show failure is reported with code 0 and is followed by a close notification.
            notifyShowAdError(0, reason);
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow " + "展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logs; the close is reported through onAdClose.
            log(" ==onAdCloseWithNIReward== " + " MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose " + "广播广告 " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked " + "点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            //endcard展示
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

    };

    // 开始请求
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //  使用前必须先初始化 MBBidInterstitialVideoHandler
                mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
                // With no stored bid, the handler is created but nothing is loaded, so this call
                // produces no load result.
                if (responsed != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });

        return true;
    }

    // 展示广告
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is not ready, nothing is shown and no error is reported.
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }
}
