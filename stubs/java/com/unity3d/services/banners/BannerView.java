// Stand-in for Unity Ads: a banner view of one placement. It is shown (and clickable) while it is
// loaded and attached to a window.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.ads.StandInControl;

public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;
    private boolean loaded;
    private final Runnable click = () -> {
        if (listener != null) {
            listener.onBannerClick(this);
        }
    };

    public interface IListener {
        void onBannerLoaded(BannerView banner);

        void onBannerFailedToLoad(BannerView banner, BannerErrorInfo errorInfo);

        void onBannerShown(BannerView banner);

        void onBannerClick(BannerView banner);

        void onBannerLeftApplication(BannerView banner);
    }

    /** IListener with every callback ignored; override those wanted. */
    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView banner) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView banner, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerShown(BannerView banner) {
        }

        @Override
        public void onBannerClick(BannerView banner) {
        }

        @Override
        public void onBannerLeftApplication(BannerView banner) {
        }
    }

    /**
     * The size is ignored here, while the real SDK uses it to lay out the banner.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInControl.post(() -> {
            StandInControl.Failure failure = StandInControl.takeFailure(placementId);
            loaded = failure == null;
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo(failure.message));
                return;
            }
            // Attached inside the callback: onAttachedToWindow showed it already.
            boolean attached = isAttachedToWindow();
            listener.onBannerLoaded(this);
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
        StandInControl.hidden(placementId, click);
    }

    private void shown() {
        StandInControl.shown(placementId, click);
        if (listener != null) {
            listener.onBannerShown(this);
        }
    }

    public void destroy() {
        StandInControl.hidden(placementId, click);
        listener = null;
        loaded = false;
    }
}
