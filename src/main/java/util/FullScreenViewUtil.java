/*
 * Lays one reusable transparent View over the whole window of an Activity and reports taps on it
 * through OnTouchCloseListener. addFullScreenView and removeFullScreenView both run their work
 * through runOnUiThread. As a result fullScreenView is created, attached and detached only on the
 * UI thread, in the order the calls were made. Without an Activity context both methods do
 * nothing.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import utils.LogUtil;

/**
 * A transparent view over the whole Activity window, laid while an interstitial shows. The first
 * touch on it, once the ad is gone and the game screen is back, tells that the ad was closed.
 */
public class FullScreenViewUtil {

    public interface OnTouchCloseListener {
        void onTouchCloseAd();
    }

    private final Context ctx;
    private View fullScreenView;

    public FullScreenViewUtil(Context context) {
        this.ctx = context;
    }

    public void addFullScreenView(final OnTouchCloseListener listener) {
        if (!(ctx instanceof Activity)) {
            LogUtil.LogD("addFullScreenView: no Activity");
            return;
        }
        final Activity activity = (Activity) ctx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fullScreenView == null) {
                    fullScreenView = new View(activity);
                }
                // Detaching first lets a second addFullScreenView re-add the same view, because
                // addView throws for a child that still has a parent.
                removeFromParent();
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Fires on every ACTION_DOWN while the view is attached, not only the
                        // first one; calling removeFullScreenView is what stops it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                            listener.onTouchCloseAd();
                        }
                        // Returning true consumes every touch, so nothing under the overlay
                        // receives one while it is attached.
                        return true;
                    }
                });
                ((ViewGroup) activity.getWindow().getDecorView()).addView(fullScreenView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void removeFullScreenView() {
        if (!(ctx instanceof Activity)) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

    private void removeFromParent() {
        // Also covers a view that was never created or is already removed, so removal may be
        // called any number of times.
        if (fullScreenView != null && fullScreenView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
    }
}
