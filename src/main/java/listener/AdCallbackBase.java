package listener;

import com.jh.adapters.AbstractRewardVideoAdapter;

/**
 * Events of a rewarded-video adapter, as the mediation core receives them.
 */
public interface AdCallbackBase {
    /**
     * A bid round of the adapter ended; its price is adapter.getBidAdPrice() (0 for no bid).
     */
    void onBidPrice(AbstractRewardVideoAdapter adapter);

    void onReceiveAdSuccess(AbstractRewardVideoAdapter adapter);

    void onReceiveAdFailed(AbstractRewardVideoAdapter adapter, String msg);

    void onClickAd(AbstractRewardVideoAdapter adapter);

    void onShowAdError(AbstractRewardVideoAdapter adapter, int code, String msg);

    void onVideoStarted(AbstractRewardVideoAdapter adapter);

    void onVideoCompleted(AbstractRewardVideoAdapter adapter);

    void onVideoRewarded(AbstractRewardVideoAdapter adapter, String reward);

    void onCloseVideoAd(AbstractRewardVideoAdapter adapter);
}
