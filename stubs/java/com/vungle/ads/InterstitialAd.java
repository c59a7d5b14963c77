// Stand-in for the Vungle SDK: a full-screen interstitial, playable once per load.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    /**
     * The markup is ignored here; the real SDK loads the bid it carries.
     */
    public void load(String adMarkup) {
        loadAd();
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        playFullScreen();
    }
}
