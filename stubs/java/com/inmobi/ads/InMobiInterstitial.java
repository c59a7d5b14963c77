// Stand-in for the InMobi SDK: a full-screen ad of one placement.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * preload() fetches the ad and its bid; load() makes the fetched ad (fetching first if needed)
 * ready. Shown: onAdDisplayed, then after SHOW_MILLIS onRewardsUnlocked and onAdDismissed.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final PreloadManager preloadManager = new PreloadManager();
    private volatile AdMetaInfo fetched;
    private volatile boolean ready;

    /**
     * The context is ignored here, unlike the InMobi SDK, which keeps it.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        AdMetaInfo info = fetched;
        if (!ready) {
            StandInControl.post(() -> fire(l -> l.onAdDisplayFailed(this)));
            return;
        }
        ready = false;
        fetched = null;
        StandInControl.showing(placementId, () -> fire(l -> l.onAdClicked(this, new HashMap<>())));
        StandInControl.post(() -> fire(l -> l.onAdDisplayed(this, info)));
        // Closes itself after SHOW_MILLIS and always unlocks rewards here, where a real ad stays
        // on screen until the user closes it.
        StandInControl.postDelayed(() -> {
            StandInControl.showing(placementId, null);
            fire(l -> l.onRewardsUnlocked(this, new HashMap<>()));
            fire(l -> l.onAdDismissed(this));
        }, StandInControl.SHOW_MILLIS);
    }

    private void fire(Consumer<InterstitialAdEventListener> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }

    public class PreloadManager {
        public void preload() {
            InMobiAdRequestStatus failure = StandInControl.takeFailure(placementId);
            AdMetaInfo info = failure == null ? StandInControl.fill(placementId) : null;
            StandInControl.post(() -> {
                if (failure != null) {
                    fire(l -> l.onAdFetchFailed(InMobiInterstitial.this, failure));
                    return;
                }
                fetched = info;
                fire(l -> l.onAdFetchSuccessful(InMobiInterstitial.this, info));
            });
        }

        public void load() {
            AdMetaInfo had = fetched;
            InMobiAdRequestStatus failure = StandInControl.takeFailure(placementId);
            AdMetaInfo info = failure != null ? null : had != null ? had : StandInControl.fill(placementId);
            StandInControl.post(() -> {
                if (failure != null) {
                    fire(l -> l.onAdLoadFailed(InMobiInterstitial.this, failure));
                    return;
                }
                fetched = info;
                if (had == null) {
                    fire(l -> l.onAdFetchSuccessful(InMobiInterstitial.this, info));
                }
                ready = true;
                fire(l -> l.onAdLoadSucceeded(InMobiInterstitial.this, info));
            });
        }
    }
}
