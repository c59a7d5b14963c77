// Stand-in for AppLovin MAX: one fill and what it earned.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    String getAdUnitId();

    double getRevenue();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    String getRevenuePrecision();

    /** The native content, null for other formats. */
    MaxNativeAd getNativeAd();
}
