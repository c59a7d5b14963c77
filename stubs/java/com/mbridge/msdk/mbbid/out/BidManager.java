// Stand-in for the Mintegral SDK: asks for a bid on one unit.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.StandInControl;

public class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    /**
     * The placement id is ignored here, though the real SDK sends it with the bid request.
     */
    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    /** Answers on the main looper with the price and a token for the unit, or the failure set for it. */
    public void bid() {
        String failure = StandInControl.takeFailure(unitId);
        BidResponsed response = failure == null
                ? new BidResponsed(unitId, StandInControl.price(unitId), StandInControl.issueToken(unitId)) : null;
        BidListennning l = listener;
        StandInControl.post(() -> {
            if (l == null) {
                return;
            }
            if (failure != null) {
                l.onFailed(failure);
            } else {
                l.onSuccessed(response);
            }
        });
    }
}
