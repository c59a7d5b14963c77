/*
 * Drives one interstitial ad source through loading, bidding, showing and closing, turning
 * subclass callbacks into InterstitialCoreListener events and reports. startLoadInter (reached
 * from handle, handleBidder or reloadRunnable) sets mState to STATE_REQUEST, arms TimeDownRunnable
 * on a main-looper Handler and runs the subclass's startRequestAd through AsyncTaskManager. The
 * subclass then answers through notifyRequestAdSuccess, notifyRequestAdFail or notifyBidPrice,
 * which cancel the pending timers. The timeout and failure handlers act only while mState is still
 * STATE_REQUEST, so only the first of them takes effect. After a success, canReportShow permits
 * one show report, and notifyCloseAd reports how long the ad was visible and resets the state for
 * the next load.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.utils.AdsBidType;

import java.util.HashMap;
import java.util.Map;

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.InterstitialCoreListener;
import utils.AsyncTaskManager;
import util.FullScreenViewUtil;
import utils.LogUtil;
import util.ShowCountManager;

/**
 * 插屏广告基类
 */
public abstract class BaseInterstitialAdapter extends AdBase {

    /**
     * Set by notifyAdSuccess and cleared by the first notifyShowAd, so each loaded ad reports at
     * most one show.
     */
    private boolean canReportShow = false;
    /**
     * Epoch seconds of the last reported show; 0 means no show is pending, and notifyCloseAd then
     * skips the duration report.
     */
    private long intersShowTime = 0;
    /**
     * Set by stopLoad; while true, startLoadInter fails at once. Besides the field initializer,
     * only the constructor sets it back to false.
     */
    private boolean mStopLoad = false;
    /**
     * 是否需要添加全屏的透明View
     *
     * @return 是否添加
     */
    public boolean needAddFullScreenView() {
        // Subclasses return false to skip the touch-to-close overlay.
        return true;
    }

    public BidResult preLoadBid() {
        // A non-null result makes handleBidder announce a bid request and give notifyBidPrice the
        // full request timeout before BidTimeDownRunnable reports price 0.
        return null;
    }

    /**
     * Guards notifyCloseAd against a second close, for example an overlay touch followed by the
     * SDK's own close. addFullScreenView resets it for each show.
     */
    public boolean isInterClose;

    /**
     * 用于添加全屏view,监听关闭
     */
    private FullScreenViewUtil fullScreenViewUtil = null;

    @Override
    public void addFullScreenView() {
        isInterClose = false;
        if (needAddFullScreenView()) {
            if (fullScreenViewUtil == null) {
                fullScreenViewUtil = new FullScreenViewUtil(ctx);
            }

            fullScreenViewUtil.addFullScreenView(new FullScreenViewUtil.OnTouchCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    LogUtil.LogDByDebug("notifyCloseAd int 蒙层 通知关闭");
                    // Closing from the overlay goes through notifyCloseAd, and isInterClose then
                    // turns the SDK's later close into a no-op.
                    postCollapseClose();
                    notifyCloseAd();
                }
            });
        }
    }

    public InterstitialCoreListener coreListener;

    /**
     * Bound to the main looper, so timeouts and delayed notifications run on the UI thread
     * whichever thread the SDK calls back on.
     */
    private Handler mHandler;

    public BaseInterstitialAdapter(Context context,
                                   AdzConfig adzConfig,
                                   AdPlatConfig adPlatConfig,
                                   InterstitialCoreListener coreListener) {
        super();
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;

        mHandler = new Handler(Looper.getMainLooper());
        mStopLoad = false;
    }

    @Override
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Show count stored under adzId_platId_2, divided by percent: 6 shows at percent 3 gives
        // 2.0. A percent of 0 yields Infinity, or NaN when the count is also 0.
        Double curNum = ShowCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        return curNum / (adPlatConfig.percent);
    }

    @Override
    public double getAdPriorityPercent() {
        // Priority and percent are summed and scaled by 100, and the platform id adds a small
        // tiebreaker: priority 2, percent 3, platId 647 gives 500.000647.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + (adPlatConfig.platId / 1e6);
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        // A success inside the request timeout takes the normal delayed path. A later one skips
        // the mState check: it marks the timeout show type and reports success on the main thread.
        if (System.currentTimeMillis() - mFirstRequestTime < getReqOutTime()) {
            notifyRequestAdSuccess();
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) {

                delaySuccessWithStateFail();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delaySuccessWithStateFail();
                    }
                });
            }
        }
    }


    /**
     * Fires when a pre-load C2S bid is not priced in time. isBidTimeOut makes notifyBidPrice
     * ignore any late price, and the listener receives price 0.
     */
    private Runnable BidTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run inter : " + adPlatConfig.platId);
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }

            recordAdReqInterReceiveMessage(false);
        }
    };

    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {

            // Non-bidding loads record the failed receive here; C2S live bids record it in their
            // own branch below.
            if (!isBidding()) { //没有Bidding的情况直接调用
                recordAdReqInterReceiveMessage(false);
            }

            LogUtil.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
            // An unanswered live bid is closed at price 0, and isTimeOut blocks any price that
            // arrives later.
            if (isBidding() && ! isPreLoadBid()) {
                isTimeOut = true;
                setBidAdPrice(0);
                if (coreListener != null) {
                    coreListener.onBidPrice(BaseInterstitialAdapter.this);
                }
            }


            // A success or failure that already moved mState away from STATE_REQUEST ends the
            // timeout here.
            if (mState != STATE_REQUEST) {
                LogUtil.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
                return;
            }

            setLoadFail("time out");
            // A C2S live bid hands the timeout to requestC2STimeOut instead of reporting a receive
            // failure. S2S also calls finish, which clears the SDK cache and detaches
            // coreListener.
            if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                recordAdReqInterReceiveMessage(false);
                requestC2STimeOut();
            } else {
                reportTimeOutFail();
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, "time out");
                }
                if (getBiddingType() == AdsBidType.S2S) {
                    finish();
                }
            }
        }
    };

    private void setLoadFail(String err) {
        mState = STATE_FAIL;
    }

    @Override
    public abstract boolean isLoaded();

    @Override
    public boolean handle(int platformId) {
        setNewConfig();
        // In C2S mode without a pre-load bid, handleBidder starts the load, so handle only reports
        // the request and the success. This method always returns false.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            reportRequestAd();
            notifyRequestAdSuccess();
        } else {
            startLoadInter();
        }
        return false;
    }

    @Override
    public BidResult handleBidder() {
        // Resets the bid timeout flag and the stored price before each bidding round.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidResult bidResult = preLoadBid();
        if (bidResult != null) {
            notifyBidPriceRequest();
        }

        if (getBiddingType() == AdsBidType.C2S) {
            if (isPreLoadBid()) {
                int reqOutTime = getReqOutTime();
                // Without a pre-load result the delay is 0, so BidTimeDownRunnable reports price 0
                // almost at once.
                mHandler.postDelayed(BidTimeDownRunnable, (bidResult != null) ? reqOutTime : 0);
            } else {
                startLoadInter();
            }

        }
        return bidResult;
    }

    /**
     * Casts ctx to Activity to get back onto the UI thread. It clears reloading only after the new
     * load has started.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNewConfig();
                    startLoadInter();
                    reloading = false;
                }
            });
        }
    };

    public boolean reLoadByConfigChang() {
        return false;
    }

    @Override
    public void reLoad(long dalay) {
        if (mHandler != null) {
            reloading = true;
            // Removing the pending runnable first means repeated reLoad calls leave only the
            // latest delay pending.
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, dalay);
        }
    }


    @Override
    public void finish() {
        onFinishClearCache();
        // Every listener call checks for null, so clearing coreListener silences all later
        // callbacks from this adapter.
        coreListener = null;
    }

    /**
     * 清除各个sdk的缓存
     */
    public abstract void onFinishClearCache();

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void requestTimeOut() {

    }

    public abstract boolean startRequestAd();

    @Override
    public abstract void startShowAd();

    @Override
    public void stopLoad() {
        mStopLoad = true;
        reloading = false;
        // Timeouts, bid timers, reloads and delayed notifications all share mHandler, so this
        // single call cancels every one of them.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void reSetConfig(AdzConfig adzConfig, AdPlatConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public void startLoadInter() {
        mState = STATE_START;
        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }
        // Bidding sources skip the canReqInterAd gate; WTF sources are also subject to the show
        // limit below.
        if (!(isBidding() || canReqInterAd())) {
            notifyOnReceiveAdFailed("canReqInterAd false");
            return;
        }
        if (!canShowFourLimit() && getBiddingType() == AdsBidType.WTF) {
            notifyOnReceiveAdFailed("show four limit");
        } else {
            // mFirstRequestTime feeds both the 500 ms minimum delay in the notify methods and the
            // timeout check in notifyWFRequestAdSuccessWithTimeOut.
            mFirstRequestTime = System.currentTimeMillis();
            mState = STATE_REQUEST;

            // 请求超时计时
            mHandler.postDelayed(TimeDownRunnable, getReqOutTime());

            AsyncTaskManager.getInstance().startAsyncTask(new Runnable() {
                @Override
                public void run() {

                    // Runs off the calling thread. On success, a C2S live bid announces its price
                    // request, and WTF sets the count to 0; notifyAdSuccess later sets it to 1.
                    if (startRequestAd()) {
                        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
                            notifyBidPriceRequest();
                        } else if (isCacheRequest()) {
                            reportRequestAd();
                        }
                        if (getBiddingType() == AdsBidType.WTF) {
                            setNumCount(0);
                        }
                    } else {
                        // A false return cancels the timeout and marks the load failed. C2S reports
                        // its bid price, the others the failure.
                        if (getBiddingType() == AdsBidType.C2S) {
                            if (coreListener != null) {
                                coreListener.onBidPrice(BaseInterstitialAdapter.this);
                            }
                        } else {
                            notifyOnReceiveAdFailed("startRequestAd false");
                        }
                        mHandler.removeCallbacks(TimeDownRunnable);
                        mState = STATE_FAIL;
                    }
                }
            });

        }
    }

    @Override
    public void checkReceiveBidResult(boolean result, double price, String type, Map<String, Object> extMap) {
        // receiveBidResult sets isReceiveBidResult, so each bid result is processed once.
        if (!isReceiveBidResult) {
            receiveBidResult(result, price, type, extMap);
        }
    }

    @Override
    public void receiveBidResult(boolean result, double price, String type, Map<String, Object> extMap) {
        isReceiveBidResult = true;
        super.receiveBidResult(result, price, type, extMap);
    }

    public void notifyBidPrice(double dPrice) {
        // Prices that arrive after either timeout flag is set are dropped silently.
        if (isBidding() && !(isBidTimeOut || isTimeOut)) {

            if (getBiddingType() == AdsBidType.C2S) {
                mHandler.removeCallbacks(BidTimeDownRunnable);
                mHandler.removeCallbacks(TimeDownRunnable);
            }
            LogUtil.LogDByDebug(" Bidding 返回价格: " + dPrice + " 底价: " + floorPrice);
            setBidAdPrice(dPrice);
            // Below the floor, a positive price still counts as a bid success but is made to lose
            // at the floor plus up to 0.01. A price of 0 reports failure. Either way the stored
            // price returns to 0, so with floor 1.0 and price 0.8 the listener sees 0.
            if (dPrice >= floorPrice) {
                notifyBidPriceRequestSuccess();
            } else {
                if (dPrice > 0) {
                    notifyBidPriceRequestSuccess();
                    receiveBidResult(false, floorPrice + Math.random() / 100, "wtf", new HashMap<String, Object>());
                } else {
                    notifyReportBidPriceRequestFail("price 0");
                }
                setBidAdPrice(0);
            }

            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }

        }

    }

    public void notifyRequestAdSuccess(double dPrice) {
        notifyBidPrice(dPrice);
    }

    @Override
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    @Override
    public int getAdPriority() {

        return adPlatConfig.priority;
    }

    public void notifyShowAd(String recordId, int showType) {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyShowAd");
        if (!canReportShow) {
            return;
        }
        canReportShow = false;
        // Stored in seconds, the same unit notifyCloseAd uses.
        intersShowTime = System.currentTimeMillis() / 1000;
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
        reportShowAd(recordId, showType);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }


    @Override
    public void notifyClickAd() {
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        if (isInterClose) {
            return;
        }

        isInterClose = true;
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }

        long timeStamp = System.currentTimeMillis() / 1000;
        // Shown at second 1000 and closed at 1090 reports 90, capped at 3600. A negative result or
        // no recorded show skips the report.
        int showTime = (int) (timeStamp - intersShowTime);
        if (intersShowTime != 0 && showTime >= 0) {
            intersShowTime = 0;
            if (showTime >= (60 * 60)) {
                showTime = 60 * 60;
            }
            reportIntersClose(showTime);
        }
        adsOnInsertCloseNewEvent();
        // Back to STATE_START so a new request can run.
        mState = STATE_START;
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int errorCode, String errorMessage) {
        reportShowAdError(errorCode, errorMessage);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A response within 500 ms of the request is delayed by a full 500 ms: one at 200 ms
        // reaches the listener at about 700 ms, while one at 600 ms goes out immediately.
        long dalayMillis = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                delaySuccess();
            }
        }, dalayMillis);

    }

    @Override
    public void notifyRequestAdFail(final String error) {
        // Same 500 ms rule as notifyRequestAdSuccess.
        long dalayMillis = System.currentTimeMillis() - mFirstRequestTime >= 500 ? 0 : 500;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delayFail(error);
            }
        }, dalayMillis);

    }

    private long mFirstRequestTime;

    private void notifyOnReceiveAdFailed(final String error) {
        // A fixed 300 ms delay. It sets STATE_FAIL whatever the current state is.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BaseInterstitialAdapter.this.mState = STATE_FAIL;
                if (coreListener != null) {
                    coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, error);
                }
            }
        }, 300);
    }

    private void delayFail(String error) {

        if (mState != STATE_REQUEST) {
            LogUtil.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
            return;
        }

        mState = STATE_FAIL;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + error);

        // A C2S live bid reports the failure as a price of 0 rather than as a receive failure.
        if (getBiddingType() == AdsBidType.C2S && !isPreLoadBid()) {
            setBidAdPrice(0);
            if (coreListener != null) {
                coreListener.onBidPrice(BaseInterstitialAdapter.this);
            }
            recordAdReqInterReceiveMessage(false);

        } else {
            reportRequestAdFail(error);
            if (coreListener != null) {

                coreListener.onReceiveAdFailed(BaseInterstitialAdapter.this, error);
            }
        }

        if (!isBidding()) {
            recordAdReqInterReceiveMessage(false);
        }

    }

    private void delaySuccess() {
        // Bidding sources pass even after mState has moved on; the others accept success only
        // while STATE_REQUEST.
        if (mState != STATE_REQUEST && !isBidding()) {
            LogUtil.LogD(this.getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
            return;
        }

        notifyAdSuccess();

    }


    private void delaySuccessWithStateFail() {
        // Tags the show type as timed out before reporting the late success.
        setTimeOutShowType();
        notifyAdSuccess();
    }


    private void notifyAdSuccess() {
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        LogUtil.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
        if (coreListener != null) {

            coreListener.onReceiveAdSuccess(BaseInterstitialAdapter.this);
        }

        reportRequestAdScucess();
        // Arms the single show report that notifyShowAd consumes.
        canReportShow = true;

        // WTF pairs with setNumCount(0) at request start, setting the count to 1 and recording a
        // successful receive.
        if (getBiddingType() == AdsBidType.WTF) {
            setNumCount(1);
            recordAdReqInterReceiveMessage(true);
        }

    }


}
