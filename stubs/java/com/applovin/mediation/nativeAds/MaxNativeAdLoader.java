// Stand-in for AppLovin MAX: loads native ads of one ad unit and renders them into a view.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.StandInControl;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdReviewListener reviewListener;
    private MaxNativeAdView rendered;
    private MaxAd renderedAd;

    /**
     * The context is ignored in this stub, while the MAX loader is built with it.
     */
    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    /**
     * No network request is made, unlike MAX, and this loader itself never calls
     * onNativeAdExpired, which MAX calls when a loaded ad expires.
     */
    public void loadAd() {
        StandInControl.post(() -> {
            MaxError error = StandInControl.takeFailure(adUnitId);
            if (error != null) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, error);
                }
                return;
            }
            MaxAd ad = StandInControl.ad(adUnitId, true);
            if (listener != null) {
                listener.onNativeAdLoaded(null, ad);
            }
            if (reviewListener != null && !ad.getCreativeId().isEmpty()) {
                reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
            }
        }, 0);
    }

    /** Binds the ad to the view; its clicks reach this loader's listener. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null) {
            return false;
        }
        if (rendered != null) {
            rendered.unbind();
        }
        rendered = view;
        renderedAd = ad;
        view.bind(adUnitId, () -> {
            if (listener != null) {
                listener.onNativeAdClicked(ad);
            }
        }, ad.getNativeAd());
        return true;
    }

    public void destroy(MaxAd ad) {
        if (rendered != null && ad == renderedAd) {
            rendered.unbind();
            rendered = null;
            renderedAd = null;
        }
    }

    public void destroy() {
        destroy(renderedAd);
        listener = null;
        reviewListener = null;
    }
}
