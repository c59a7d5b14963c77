// Stand-in for AppLovin MAX: what the interstitial, rewarded and app-open ads share.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInControl;

/**
 * A load answers with a fill (or the failure set for the unit), then the creative id. A show
 * fires displayed and revenue paid, and hidden after SHOW_MILLIS; only the last listener set hears.
 */
abstract class FullscreenAd {
    final String adUnitId;
    MaxAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxAdRevenueListener revenueListener;
    private volatile MaxAd loaded;
    private MaxAd showing;
    private final Runnable click = () -> {
        if (listener != null && showing != null) {
            listener.onAdClicked(showing);
        }
    };

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Unlike MAX, which requests the ad over the network, this stub answers on the next main-loop
     * turn from the failure or fill values set in StandInControl.
     */
    public void loadAd() {
        StandInControl.post(() -> {
            MaxError error = StandInControl.takeFailure(adUnitId);
            if (error != null) {
                loaded = null;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            MaxAd ad = StandInControl.ad(adUnitId, false);
            loaded = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (reviewListener != null && !ad.getCreativeId().isEmpty()) {
                reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
            }
        }, 0);
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        StandInControl.post(() -> {
            MaxAd ad = loaded;
            if (ad == null) {
                if (listener != null) {
                    listener.onAdDisplayFailed(StandInControl.ad(adUnitId, false),
                            StandInControl.error(-24, "Ad is not ready"));
                }
                return;
            }
            loaded = null;
            showing = ad;
            StandInControl.shown(adUnitId, click);
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            started(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            // Unlike MAX, where onAdHidden comes when the user closes the ad, this stub shows no
            // screen and hides the ad by itself after SHOW_MILLIS.
            StandInControl.post(() -> {
                StandInControl.hidden(adUnitId, click);
                finished(ad);
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }, StandInControl.SHOW_MILLIS);
        }, 0);
    }

    /** Video start and end, heard by the rewarded format only. */
    void started(MaxAd ad) {
    }

    void finished(MaxAd ad) {
    }

    public void destroy() {
        StandInControl.hidden(adUnitId, click);
        listener = null;
        loaded = null;
    }
}
