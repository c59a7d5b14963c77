// Stand-in for the Vungle SDK: an ad of one placement, handed to every ad callback.
package com.vungle.ads;

import java.util.function.Consumer;

/**
 * Loads answer on the main looper. A shown ad fires onAdStart and onAdImpression, can then be
 * clicked through StandInControl, and a full-screen ad ends with onAdEnd after SHOW_MILLIS.
 */
public class BaseAd {
    final String placementId;
    BaseAdListener adListener;
    volatile boolean loaded;
    private volatile String creativeId = "";

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    void loadAd() {
        VungleError error = StandInControl.takeLoadError(placementId);
        StandInControl.post(() -> {
            if (error != null) {
                fire(l -> l.onAdFailedToLoad(this, error));
                return;
            }
            creativeId = StandInControl.creativeId(placementId);
            onFilled();
            loaded = true;
            fire(l -> l.onAdLoaded(this));
        });
    }

    /** Takes what a fill of this format carries besides the creative id. */
    void onFilled() {
    }

    void startShow() {
        StandInControl.showing(placementId, () -> fire(l -> l.onAdClicked(this)));
        StandInControl.post(() -> fire(l -> {
            l.onAdStart(this);
            l.onAdImpression(this);
        }));
    }

    void stopShow() {
        StandInControl.showing(placementId, null);
    }

    void playFullScreen() {
        if (!loaded) {
            VungleError error = new VungleError(StandInControl.NOT_READY, "ad not ready");
            StandInControl.post(() -> fire(l -> l.onAdFailedToPlay(this, error)));
            return;
        }
        loaded = false;
        startShow();
        StandInControl.postDelayed(() -> {
            stopShow();
            fire(l -> l.onAdEnd(this));
        }, StandInControl.SHOW_MILLIS);
    }

    private void fire(Consumer<BaseAdListener> call) {
        BaseAdListener l = adListener;
        if (l != null) {
            call.accept(l);
        }
    }
}
