// Stand-in for Google Mobile Ads: the outcome of RewardedAd.load.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * An interface here, unlike Google Mobile Ads, where it is an abstract class.
 */
public interface RewardedAdLoadCallback {
    void onAdLoaded(RewardedAd ad);

    void onAdFailedToLoad(LoadAdError error);
}
