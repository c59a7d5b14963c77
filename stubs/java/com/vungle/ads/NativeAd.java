// Stand-in for the Vungle SDK: a native ad; registering its views shows it.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Collection;

public class NativeAd extends BaseAd {
    private String[] texts = {"", "", ""};
    private boolean registered;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * The markup is ignored here; the real SDK loads the bid it carries.
     */
    public void load(String adMarkup) {
        loadAd();
    }

    @Override
    void onFilled() {
        texts = StandInControl.nativeTexts(placementId);
    }

    public String getAdTitle() {
        return texts[0];
    }

    public String getAdBodyText() {
        return texts[1];
    }

    public String getAdCallToActionText() {
        return texts[2];
    }

    /**
     * The views are ignored here; the real SDK wires clicks to them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
                                           Collection<? extends View> clickableViews) {
        if (loaded && !registered) {
            registered = true;
            startShow();
        }
    }

    public void unregisterView() {
        registered = false;
        stopShow();
    }
}
