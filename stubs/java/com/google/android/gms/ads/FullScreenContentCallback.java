// Stand-in for Google Mobile Ads: the show callbacks of a fullscreen ad.
package com.google.android.gms.ads;

/**
 * An interface here, so every method must be implemented; in Google Mobile Ads this is an abstract
 * class with empty methods.
 */
public interface FullScreenContentCallback {
    void onAdShowedFullScreenContent();

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError error);

    void onAdImpression();

    void onAdClicked();
}
