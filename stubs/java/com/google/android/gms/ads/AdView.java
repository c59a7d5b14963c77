// Stand-in for Google Mobile Ads: a banner view. Its impression and paid event fire when the loaded
// banner is first attached to a window.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private AdValue value;
    private boolean impressed;
    private final Runnable click = () -> {
        AdListener l = listener;
        if (l != null) {
            l.onAdClicked();
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** Null until a load succeeds. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored and no ad size check is made here; Google Mobile Ads throws if the
     * size or unit id is unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        final String unit = adUnitId;
        StandInControl.post(() -> {
            LoadAdError error = StandInControl.takeFailure(unit);
            AdListener l = listener;
            if (error != null) {
                if (l != null) {
                    l.onAdFailedToLoad(error);
                }
                return;
            }
            StandInControl.Fill fill = StandInControl.fill(unit);
            value = new AdValue(Math.round(fill.revenue * 1e6), fill.precisionType);
            responseInfo = new ResponseInfo(fill.networkName, fill.creativeId);
            impressed = false;
            if (l != null) {
                l.onAdLoaded();
            }
            if (isAttachedToWindow() && !impressed) {
                impress();
            }
        }, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (value != null && !impressed) {
            impress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StandInControl.hidden(adUnitId, click);
    }

    private void impress() {
        impressed = true;
        StandInControl.shown(adUnitId, click);
        if (listener != null) {
            listener.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(value);
        }
    }

    /**
     * Empty here; Google Mobile Ads pauses the banner's extra work, such as refresh, until resume.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        StandInControl.hidden(adUnitId, click);
        listener = null;
        paidListener = null;
        value = null;
    }
}
