// Stand-in for IronSource: the view of a demand-only banner. It is shown (and clickable) while it
// is loaded and attached to a window.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.StandInControl;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;
    private String instanceId;
    private boolean loaded;
    private final Runnable click = () -> {
        if (listener != null) {
            listener.onBannerAdClicked(instanceId);
        }
    };

    /**
     * The size is ignored here, unlike the IronSource SDK, where it sets the banner's dimensions.
     */
    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    /** Used by IronSource.loadISDemandOnlyBanner. */
    public void load(String instanceId) {
        this.instanceId = instanceId;
        StandInControl.post(() -> {
            IronSourceError error = StandInControl.takeFailure(instanceId);
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onBannerAdLoadFailed(instanceId, error);
                return;
            }
            // Attached inside the callback: onAttachedToWindow showed it already.
            boolean attached = isAttachedToWindow();
            listener.onBannerAdLoaded(instanceId);
            if (attached) {
                shown();
            }
        }, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            shown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StandInControl.hidden(instanceId, click);
    }

    private void shown() {
        StandInControl.shown(instanceId, click);
        if (listener != null) {
            listener.onBannerAdShown(instanceId);
        }
    }

    /** Used by IronSource.destroyISDemandOnlyBanner. */
    public void destroy() {
        StandInControl.hidden(instanceId, click);
        listener = null;
        loaded = false;
    }
}
