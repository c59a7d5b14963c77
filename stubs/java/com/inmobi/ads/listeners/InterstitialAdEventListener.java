// Stand-in for the InMobi SDK: interstitial callbacks.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * An interface here; the InMobi SDK makes it an abstract class with empty methods.
 */
public interface InterstitialAdEventListener {
    void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info);

    void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info);

    void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

    void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info);

    void onAdDisplayFailed(InMobiInterstitial ad);

    void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params);

    void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards);

    void onAdDismissed(InMobiInterstitial ad);
}
