// Stand-in for the Mintegral SDK: a bid answer; win and loss notices are kept in StandInControl.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.StandInControl;

public class BidResponsed {
    private final String unitId;
    private final String price;
    private final String bidToken;

    BidResponsed(String unitId, String price, String bidToken) {
        this.unitId = unitId;
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /**
     * The context is ignored here; the real SDK sends this notice over the network.
     */
    public void sendWinNotice(Context context) {
        StandInControl.bidNotice(unitId, "win");
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        StandInControl.bidNotice(unitId, "loss:" + code);
    }

    @Override
    public String toString() {
        return "BidResponsed{unitId=" + unitId + ", price=" + price + "}";
    }
}
