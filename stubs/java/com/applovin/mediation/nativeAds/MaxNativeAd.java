// Stand-in for AppLovin MAX: the content of a native fill.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final float mediaContentAspectRatio;
    private final String advertiser;
    private final String callToAction;

    /**
     * This stub builds the native ad from a public constructor with three values, unlike AppLovin
     * MAX, which builds it through MaxNativeAd.Builder and carries more content such as a title
     * and body.
     */
    public MaxNativeAd(float mediaContentAspectRatio, String advertiser, String callToAction) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }
}
