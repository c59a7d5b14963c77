// Stand-in for the Mintegral SDK: a rewarded video loaded from a bid token.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.StandInControl;

import java.util.function.Consumer;

/** Shown: onAdShow, then after SHOW_MILLIS onVideoComplete (the reward) and onAdClose. */
public class MBBidRewardVideoHandler {
    private final String unitId;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private volatile boolean ready;
    private volatile String requestId = "";

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        String failure = StandInControl.takeFailure(unitId, token);
        StandInControl.post(() -> {
            if (failure != null) {
                fire(l -> l.onVideoLoadFail(ids, failure));
                return;
            }
            requestId = StandInControl.requestId(unitId);
            fire(l -> l.onLoadSuccess(ids));
            ready = true;
            fire(l -> l.onVideoLoadSuccess(ids));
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
        StandInControl.showing(unitId, () -> fire(l -> l.onVideoAdClicked(ids)));
        StandInControl.post(() -> fire(l -> l.onAdShow(ids)));
        StandInControl.postDelayed(() -> {
            StandInControl.showing(unitId, null);
            fire(l -> l.onVideoComplete(ids));
            fire(l -> l.onAdClose(ids, new RewardInfo()));
        }, StandInControl.SHOW_MILLIS);
    }

    private void fire(Consumer<RewardVideoListener> call) {
        RewardVideoListener l = listener;
        if (l != null) {
            call.accept(l);
        }
    }
}
