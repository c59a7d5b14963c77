// Stand-in for the API video ad service: a video ad of one api and location (pid).
package video;

import android.content.Context;
import android.widget.FrameLayout;

import api.ApiAdListener;
import api.StandInControl;
import utils.LogUtil;

/** Shown: onDisplayed, then after SHOW_MILLIS onCompleted (the reward) and onClosedAd. */
public class VideoAdView extends FrameLayout {
    private final int apiId;
    private final String pid;
    private final ApiAdListener listener;
    private volatile boolean loaded;

    public VideoAdView(Context context, int apiId, String appId, String pid, ApiAdListener listener) {
        super(context);
        this.apiId = apiId;
        this.pid = pid;
        this.listener = listener;
    }

    public void load() {
        String failure = StandInControl.takeFailure(apiId, pid);
        String creativeId = failure == null ? StandInControl.creativeId(apiId, pid) : null;
        StandInControl.post(() -> {
            if (failure != null) {
                listener.onRecieveFailed(this, failure);
                return;
            }
            loaded = true;
            listener.onRecieveSuccess(this, creativeId);
        });
    }

    /** The service has no show-failure callback: showing an ad that is not loaded is only logged. */
    public void show() {
        if (!loaded) {
            LogUtil.LogD("VideoAdView show without a loaded ad, pid " + pid);
            return;
        }
        loaded = false;
        StandInControl.showing(pid, () -> listener.onClicked(this));
        StandInControl.post(() -> listener.onDisplayed(this));
        StandInControl.postDelayed(() -> {
            StandInControl.showing(pid, null);
            listener.onCompleted(this);
            listener.onClosedAd(this);
        }, StandInControl.SHOW_MILLIS);
    }

    /** The stand-in plays no real video, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }
}
