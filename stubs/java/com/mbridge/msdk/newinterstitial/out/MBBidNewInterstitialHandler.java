// Stand-in for the Mintegral SDK: an interstitial loaded from a bid token.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.StandInControl;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.function.Consumer;

/** Shown: onAdShow, then after SHOW_MILLIS onVideoComplete and onAdClose. */
public class MBBidNewInterstitialHandler {
    private final String unitId;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private volatile boolean ready;
    private volatile String requestId = "";

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        String failure = StandInControl.takeFailure(unitId, token);
        StandInControl.post(() -> {
            if (failure != null) {
                fire(l -> l.onResourceLoadFail(ids, failure));
                return;
            }
            requestId = StandInControl.requestId(unitId);
            fire(l -> l.onLoadCampaignSuccess(ids));
            ready = true;
            fire(l -> l.onResourceLoadSuccess(ids));
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void showFromBid() {
        if (!ready) {
            StandInControl.post(() -> fire(l -> l.onShowFail(ids, "ad not ready")));
            return;
        }
        ready = false;
        StandInControl.showing(unitId, () -> fire(l -> l.onAdClicked(ids)));
        StandInControl.post(() -> fire(l -> l.onAdShow(ids)));
        StandInControl.postDelayed(() -> {
            StandInControl.showing(unitId, null);
            fire(l -> l.onVideoComplete(ids));
            fire(l -> l.onAdClose(ids, new RewardInfo()));
        }, StandInControl.SHOW_MILLIS);
    }

    private void fire(Consumer<NewInterstitialListener> call) {
        NewInterstitialListener l = listener;
        if (l != null) {
            call.accept(l);
        }
    }
}
