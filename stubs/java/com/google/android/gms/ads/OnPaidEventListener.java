// Stand-in for Google Mobile Ads: the revenue callback of a shown ad.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
