/*
 * Fits a rewarded video into the interstitial request machinery. The constructor wraps the
 * AdCallbackBase in an InterstitialCoreListener, so the base class's bid, fill, failure, click,
 * show and close events arrive as video callbacks. Events that only a video has (completion,
 * reward, show error) go straight to the stored adCallback. finish() drops that callback, so video
 * events after finish reach no one.
 */
package com.jh.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import listener.InterstitialCoreListener;
import utils.LogUtil;

/**
 * Base for rewarded-video adapters. Request, timeout and bid handling are the interstitial
 * base's; the video has no full-screen overlay, its show is the video start and it adds the
 * video events. The interstitial events reach the AdCallbackBase through a small bridge.
 */
public abstract class AbstractRewardVideoAdapter extends BaseInterstitialAdapter {
    /**
     * Kept beside the bridge for the video-only events. finish sets it to null, which is why every
     * use checks it first.
     */
    private AdCallbackBase adCallback;

    public AbstractRewardVideoAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbackBase adCallback) {
        super(context, adzConfig, adPlatConfig, bridge(adCallback));
        this.adCallback = adCallback;
    }

    /**
     * Static because it runs inside the super constructor call, before this object's fields are
     * set. Each cast assumes the adapter passed back is a rewarded-video adapter.
     */
    private static InterstitialCoreListener bridge(final AdCallbackBase callback) {
        // A null callback gives a null listener rather than a bridge that would call into null.
        if (callback == null) {
            return null;
        }
        return new InterstitialCoreListener() {
            @Override
            public void onBidPrice(BaseInterstitialAdapter adapter) {
                callback.onBidPrice((AbstractRewardVideoAdapter) adapter);
            }

            @Override
            public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
                callback.onReceiveAdSuccess((AbstractRewardVideoAdapter) adapter);
            }

            @Override
            public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String msg) {
                callback.onReceiveAdFailed((AbstractRewardVideoAdapter) adapter, msg);
            }

            @Override
            public void onClickAd(BaseInterstitialAdapter adapter) {
                callback.onClickAd((AbstractRewardVideoAdapter) adapter);
            }

            // The interstitial close becomes the video close, and the show below becomes the video
            // start.
            @Override
            public void onCloseAd(BaseInterstitialAdapter adapter) {
                callback.onCloseVideoAd((AbstractRewardVideoAdapter) adapter);
            }

            @Override
            public void onShowAd(BaseInterstitialAdapter adapter) {
                callback.onVideoStarted((AbstractRewardVideoAdapter) adapter);
            }
        };
    }

    @Override
    public boolean needAddFullScreenView() {
        return false;
    }

    @Override
    public void finish() {
        // The base cleanup runs first; then the callback is dropped so no later video event is
        // delivered.
        super.finish();
        adCallback = null;
    }

    /**
     * The video started: counted and reported as the show of this fill.
     */
    public void notifyVideoStarted() {
        // Goes through the ordinary show path, which the bridge turns into onVideoStarted.
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        if (adCallback != null) {
            adCallback.onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String reward) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyVideoRewarded " + reward);
        if (adCallback != null) {
            adCallback.onVideoRewarded(this, reward);
        }
    }

    public void notifyCloseVideoAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        // Goes back to STATE_START so the adapter can be requested again. The close then travels
        // through the core listener, which is the bridge when a callback was given.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        // The base handling runs first. The video callback then gets the error too, since the
        // bridge has no show-error event.
        super.notifyShowAdError(code, msg);
        if (adCallback != null) {
            adCallback.onShowAdError(this, code, msg);
        }
    }
}
