// Stand-in for AppLovin MAX: the view a native ad is rendered into; it holds the binder's layout.
// A rendered ad counts as shown (clickable) while the view is attached to a window; rendering puts
// its advertiser and call to action into the views the binder names.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.StandInControl;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    private String adUnitId;
    private Runnable click;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.layout != null && binder.layout.getParent() == null) {
            addView(binder.layout);
        }
    }

    void bind(String adUnitId, Runnable click, MaxNativeAd content) {
        unbind();
        if (content != null) {
            // Only these two views are filled here; AppLovin MAX also renders the title, body,
            // icon, media and options views the binder names.
            setText(binder.advertiserTextViewId, content.getAdvertiser());
            setText(binder.callToActionButtonId, content.getCallToAction());
        }
        this.adUnitId = adUnitId;
        this.click = click;
        if (isAttachedToWindow()) {
            StandInControl.shown(adUnitId, click);
        }
    }

    private void setText(int id, String text) {
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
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
