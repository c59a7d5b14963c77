// Stand-in for AppLovin MAX: the content of a native fill.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final float mediaContentAspectRatio;

    public MaxNativeAd(float mediaContentAspectRatio) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }
}
