// Stand-in for the Vungle SDK: a banner view; its impression comes when it is attached to a window.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final BaseAd ad;
    private boolean shown;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        ad = new BaseAd(placementId);
    }

    public void setAdListener(BannerAdListener listener) {
        ad.adListener = listener;
    }

    /**
     * adMarkup is ignored, so bidding and waterfall loads behave alike.
     */
    public void load(String adMarkup) {
        ad.loadAd();
    }

    public void finishAd() {
        ad.stopShow();
        ad.loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.loaded && !shown) {
            shown = true;
            ad.startShow();
        }
    }
}
