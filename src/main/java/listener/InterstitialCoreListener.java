package listener;

import com.jh.adapters.BaseInterstitialAdapter;

/**
 * Events of an interstitial adapter, as the mediation core receives them.
 */
public interface InterstitialCoreListener {
    /**
     * A bid round of the adapter ended; its price is adapter.getBidAdPrice() (0 for no bid).
     */
    void onBidPrice(BaseInterstitialAdapter adapter);

    void onReceiveAdSuccess(BaseInterstitialAdapter adapter);

    void onReceiveAdFailed(BaseInterstitialAdapter adapter, String msg);

    void onClickAd(BaseInterstitialAdapter adapter);

    void onCloseAd(BaseInterstitialAdapter adapter);

    void onShowAd(BaseInterstitialAdapter adapter);
}
