// Stand-in for the Vungle SDK: callbacks of one ad format.
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
