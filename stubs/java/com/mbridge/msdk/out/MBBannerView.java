// Stand-in for the Mintegral SDK: a banner view; its impression comes when it is attached to a window.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.StandInControl;

import java.util.function.Consumer;

public class MBBannerView extends FrameLayout {
    private String placementId = "";
    private String unitId = "";
    private BannerAdListener listener;
    private volatile String requestId = "";
    private volatile boolean loaded;
    private boolean shown;

    public MBBannerView(Context context) {
        super(context);
    }

    /**
     * The size is ignored here, while the real SDK uses it to lay out the banner.
     */
    public void init(BannerSize size, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** The stand-in draws no close button. */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /** The stand-in does not refresh. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        answer(StandInControl.takeFailure(unitId));
    }

    public void loadFromBid(String token) {
        answer(StandInControl.takeFailure(unitId, token));
    }

    private void answer(String failure) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId);
        StandInControl.post(() -> {
            if (failure != null) {
                fire(l -> l.onLoadFailed(ids, failure));
                return;
            }
            requestId = StandInControl.requestId(unitId);
            loaded = true;
            fire(l -> l.onLoadSuccessed(ids));
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void release() {
        listener = null;
        loaded = false;
        StandInControl.showing(unitId, null);
    }

    /**
     * Empty here, because this class never refreshes; the real SDK pauses and resumes its banner
     * in these two calls.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown) {
            shown = true;
            MBridgeIds ids = new MBridgeIds(placementId, unitId);
            StandInControl.showing(unitId, () -> fire(l -> l.onClick(ids)));
            StandInControl.post(() -> fire(l -> l.onLogImpression(ids)));
        }
    }

    private void fire(Consumer<BannerAdListener> call) {
        BannerAdListener l = listener;
        if (l != null) {
            call.accept(l);
        }
    }
}
