package listener;

import com.jh.adapters.BaseBannerAdapter;

/**
 * Events of a banner or splash adapter, as the mediation core receives them.
 */
public interface CoreListener {
    /**
     * A bid round of the adapter ended; its price is adapter.getBidAdPrice() (0 for no bid).
     */
    void onBidPrice(BaseBannerAdapter adapter);

    void onReceiveAdSuccess(BaseBannerAdapter adapter);

    void onReceiveAdFailed(BaseBannerAdapter adapter, String msg);

    void onClickAd(BaseBannerAdapter adapter);

    void onCloseAd(BaseBannerAdapter adapter);

    void onShowAd(BaseBannerAdapter adapter);
}
