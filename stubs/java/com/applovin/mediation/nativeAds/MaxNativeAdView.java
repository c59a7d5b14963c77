// Stand-in for AppLovin MAX: the view a native ad is rendered into; it holds the binder's layout.
// A rendered ad counts as shown (clickable) while the view is attached to a window.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.StandInControl;

public class MaxNativeAdView extends FrameLayout {
    private String adUnitId;
    private Runnable click;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        if (binder.layout != null && binder.layout.getParent() == null) {
            addView(binder.layout);
        }
    }

    void bind(String adUnitId, Runnable click) {
        unbind();
        this.adUnitId = adUnitId;
        this.click = click;
        if (isAttachedToWindow()) {
            StandInControl.shown(adUnitId, click);
        }
    }

    void unbind() {
        if (click != null) {
            StandInControl.hidden(adUnitId, click);
        }
        click = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (click != null) {
            StandInControl.shown(adUnitId, click);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (click != null) {
            StandInControl.hidden(adUnitId, click);
        }
    }
}
