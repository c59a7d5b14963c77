// Stand-in for Google Mobile Ads: the outcome of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

/**
 * Google Mobile Ads reports a map of per-adapter states here, not one flag.
 */
public class InitializationStatus {
    private final boolean adaptersInitialized;

    public InitializationStatus(boolean adaptersInitialized) {
        this.adaptersInitialized = adaptersInitialized;
    }

    /** False when mediation adapter initialisation was disabled before initialize. */
    public boolean areAdaptersInitialized() {
        return adaptersInitialized;
    }
}
