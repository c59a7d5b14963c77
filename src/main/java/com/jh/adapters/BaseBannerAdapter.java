/*
 * Base for banner adapters. It holds the banner's root view, the CoreListener and a main-thread
 * handler, and turns subclass callbacks into state changes, reports and listener events.
 * handleBidder opens a bid round: it uses a preloaded result with a bid timeout, or, for
 * client-side bids without preload, starts the real load through starLoadSplash. handle then
 * either reports success at once for such bids or starts a normal load. Subclasses report a priced
 * fill through notifyRequestAdSuccess(double), which flows to notifyBidPrice and its floor-price
 * check, and finish releases the cache, pending timeout and references.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.utils.AdsBidType;

import java.util.HashMap;

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;
import utils.LogUtil;

public abstract class BaseBannerAdapter extends AdBase {
    public CoreListener coreListener;
    public ViewGroup rootView;
    private Handler mHandler;

    public BaseBannerAdapter(ViewGroup rootView, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, CoreListener coreListener) {

        this.ctx = context;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        mHandler = new Handler(Looper.getMainLooper());
    }


    /*
     *请求广告
     *@return true 是否继续执行
     * */
    public abstract boolean startRequestAd();

    /**
     * The state is set and the timer started before the subclass request runs. A declined request
     * stops the timer, and a client-side bidder still answers onBidPrice so the listener is not
     * left waiting for a price.
     */
    private boolean starLoadSplash() {
        mState = STATE_REQUEST;
        startTimer();
        boolean isHandle = startRequestAd();
        if(isHandle){
            if(getBiddingType() == AdsBidType.C2S  && !isPreLoadBid()){
                notifyBidPriceRequest();
            }else {
                if (isCacheRequest()){
                    reportRequestAd();
                }
            }
        }else {
            stopTimer();
            if(getBiddingType() == AdsBidType.C2S && coreListener != null){
                coreListener.onBidPrice(this);
            }
        }

        return isHandle;
    }

    @Override
    public boolean handle(int platformId) {
        boolean isHandle = false;
        // For client-side bids without preload, the ad was already loaded during handleBidder, so
        // handle only reports the request and its success.
        if(getBiddingType() == AdsBidType.C2S && !isPreLoadBid()){
            isHandle = true;
            reportRequestAd();
            notifyRequestAdSuccess();
        }else {
            isHandle = starLoadSplash();
        }
        return isHandle;
    }

    /*
     * 释放资源，防止内存泄漏
     *
     * */
    @Override
    public void finish() {
        onFinishClearCache();
        // The pending bid timeout is removed so it cannot fire after the listener and context are
        // cleared.
        mHandler.removeCallbacks(BidTimeDownRunnable);
        coreListener = null;
        rootView = null;
        ctx = null;
    }


    /**
     * 释放缓存的广告
     */
    public abstract void onFinishClearCache();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /*
     * 广告请求成功
     *
     * */
    @Override
    public void notifyRequestAdSuccess() {
        // Once the request has timed out, a late success is ignored.
        if (isTimeOut) {
            return;
        }
        mState = STATE_SUCCESS;
        if(AdsBidType.WTF == getBiddingType()) {
            setNumCount(1);
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();//请求成功后停止继续请求
        // Waterfall requests that are neither cached nor bidding use the waterfall success report;
        // all others use the plain request success report.
        if(!isCacheRequest() && !isBidding()){//不是缓存的瀑布流
            reportWaterFallSuccess();
        }else {
            reportRequestAdScucess();
        }
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }

    }

    /*
     * 广告请求失败
     *
     * */
    @Override
    public void notifyRequestAdFail(String msg) {
        String NO_AD_STATE = "requestTimeOut";//超时也要回调
        // After a timeout only the "requestTimeOut" failure still gets through; any other late
        // failure is dropped.
        if (isTimeOut && !NO_AD_STATE.equals(msg)) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        mState = STATE_FAIL;
        stopTimer();
        // A failed client-side bid without preload answers with price 0 through onBidPrice instead
        // of a failure report.
        if(getBiddingType() == AdsBidType.C2S  && !isPreLoadBid()){
            setBidAdPrice(0);
            if(coreListener != null){
                coreListener.onBidPrice(this);
            }
        }else {
            reportRequestAdFail(msg);
        }
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }

    }

    /*
     * 广告被点击
     *
     * */
    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    /*
     * 关闭广告
     *
     * */
    public void notifyCloseAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    /*
     * 广告被展示
     *
     * */
    @Override
    public void notifyShowAd() {
        // A show after the request has timed out is neither reported nor passed on.
        if (isTimeOut) {
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(null,0);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }

    }

    /**
     * 广告播放错误
     */
    @Override
    public void notifyShowAdError(int code, String error) {
        reportShowAdError(code, error);
    }

    public void notifyPriceSuccess(double ecpm) {
        if (this.isTimeOut) {
            return;
        }
        stopTimer();//成功回调后停止超时处理
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess" + " price");
        notifyBidPrice(ecpm);
    }

    /**
     * The name BaseInterstitialAdapter uses for a success that carries the bid price.
     */
    public void notifyRequestAdSuccess(double ecpm) {
        notifyPriceSuccess(ecpm);
    }

    /**
     * When the bid timer fires, the round is marked timed out, the price set to 0 and the listener
     * answered, so a later notifyBidPrice returns early.
     */
    private Runnable BidTimeDownRunnable  = new Runnable(){
        @Override
        public void run() {
            isBidTimeOut = true;
            LogUtil.LogDByDebug("TimeDownBideRequestRunnable run banner : "+adPlatConfig.platId);
            setBidAdPrice(0);
            if(coreListener != null){
                coreListener.onBidPrice(BaseBannerAdapter.this);
            }
        }
    };
    public void notifyBidPrice(double price) {
        // Prices are ignored outside a bid or after either timeout.
        if (!isBidding() || isBidTimeOut || isTimeOut) {
            return;
        }
        if (getBiddingType() == AdsBidType.C2S) {
            mHandler.removeCallbacks(BidTimeDownRunnable);
        }
        LogUtil.LogDByDebug(" Bidding 返回价格: " + price + " 底价: " + floorPrice);
        setBidAdPrice(price);
        // With floor 1.0, a price of 1.2 is kept. A price of 0.8 is reported as success, then as a
        // lost bid at the floor plus a random amount under 0.01, and the stored price is reset to
        // 0. A price of 0 is reported as a failed bid.
        if(price >= floorPrice){
            notifyBidPriceRequestSuccess();
        }else {
            if(price > 0){
                notifyBidPriceRequestSuccess();
                receiveBidResult(false,floorPrice + Math.random()/100,"wtf",new HashMap<>());
            }else {
                notifyReportBidPriceRequestFail("price 0");
            }
            setBidAdPrice(0);
        }
        if(coreListener != null){
            coreListener.onBidPrice(this);
        }

    }


    /**
     * 竞价 预加载处理 如果有缓存 需要重写
     */
    public BidResult preLoadBid(){return null;};


    @Override
    public BidResult handleBidder() {
        // Bid timeout and price are reset at the start of each bid round.
        isBidTimeOut = false;
        setBidAdPrice(0);
        BidResult result = preLoadBid();
        if(result != null){
            notifyBidPriceRequest();
        }
        if(getBiddingType() == AdsBidType.C2S){
            if(isPreLoadBid()){
                // With a preloaded result the timeout waits getReqOutTime; without one the delay
                // is 0, so the runnable answers with price 0 almost at once.
                mHandler.postDelayed(BidTimeDownRunnable,result!= null?getReqOutTime():0);
            }else  {
                starLoadSplash();
            }
        }
        return result;
    }

    /**
     * True from a fill until the next request or a failure.
     */
    @Override
    public boolean isLoaded() {
        return mState == STATE_SUCCESS;
    }

    /**
     * Answer of the S2S bid server for this adapter's bid request; S2S adapters take it here.
     */
    public void onBidResult(BidResult bidResult) {
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }

    /**
     * Puts the ad view into rootView, out of any parent it had.
     */
    public void addAdView(View view) {
        addAdView(view, null);
    }

    public void addAdView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (rootView == null || view == null) {
            return;
        }
        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (layoutParams == null) {
            rootView.addView(view);
        } else {
            rootView.addView(view, layoutParams);
        }
    }
}
