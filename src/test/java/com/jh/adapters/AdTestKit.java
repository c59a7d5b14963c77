/*
 * Shared fixtures for adapter tests. They build an Activity with a FrameLayout content view and a
 * banner root inside it, zone and platform configs with fixed values, and a Recorder listener that
 * logs each callback as a short string. drain and advance push both the AsyncTaskManager queue and
 * Robolectric's main looper forward, so adapter work posted on either side has run before a test
 * reads the recorded events.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.utils.AdsBidType;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.AdCallbackBase;
import listener.CoreListener;
import listener.InterstitialCoreListener;
import utils.AsyncTaskManager;

/**
 * What the mediation core hands an adapter in the tests: the Activity with a banner root, the
 * configs, a listener recording each event, and the clock.
 */
public class AdTestKit {
    public static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the Activity a content view, so root always finds the content container to add to.
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    public static FrameLayout root(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(root);
        return root;
    }

    public static AdzConfig zone(int adzType) {
        AdzConfig zone = new AdzConfig();
        // Ids are derived from the type; for example, adzType 2 gives "adz2" and "code2".
        zone.adzId = "adz" + adzType;
        zone.adzCode = "code" + adzType;
        zone.adzType = adzType;
        return zone;
    }

    public static AdPlatConfig plat(int platId, String adIdVals, AdsBidType bidType) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.percent = 1;
        plat.bidType = bidType;
        return plat;
    }

    /**
     * Runs the adapters' background queue dry, then the main looper.
     */
    public static void drain() {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task; the latch opens only once AsyncTaskManager has run it.
        AsyncTaskManager.getInstance().startAsyncTask(done::countDown);
        try {
            // The await result is ignored, so a queue that never reaches the marker makes drain
            // return after 5 seconds instead of failing.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
        // Runs main-looper tasks that are due now, including those the background tasks posted,
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * drain, then moves the main looper's clock on by ms.
     */
    public static void advance(long ms) {
        // The first drain posts any pending work against the current clock. idleFor then runs
        // delayed tasks that fall due within ms, and the second drain handles background work
        // those tasks started.
        drain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        drain();
    }

    /**
     * Records every event of every adapter kind as a short word (with its values).
     */
    public static class Recorder implements CoreListener, InterstitialCoreListener, AdCallbackBase {
        /**
         * Events in the order they arrive; tests compare its toString, for example "[success,
         * show, click]".
         */
        public final List<String> events = new ArrayList<>();

        private void add(String event) {
            events.add(event);
        }

        /**
         * Bid events carry the adapter's price as a double, for example "bid 2.5", or "bid 0.0"
         * when there was no bid.
         */
        @Override public void onBidPrice(BaseBannerAdapter adapter) { add("bid " + adapter.getBidAdPrice()); }
        @Override public void onReceiveAdSuccess(BaseBannerAdapter adapter) { add("success"); }
        @Override public void onReceiveAdFailed(BaseBannerAdapter adapter, String msg) { add("failed " + msg); }
        @Override public void onClickAd(BaseBannerAdapter adapter) { add("click"); }
        @Override public void onCloseAd(BaseBannerAdapter adapter) { add("close"); }
        @Override public void onShowAd(BaseBannerAdapter adapter) { add("show"); }

        @Override public void onBidPrice(BaseInterstitialAdapter adapter) { add("bid " + adapter.getBidAdPrice()); }
        @Override public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) { add("success"); }
        @Override public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String msg) { add("failed " + msg); }
        @Override public void onClickAd(BaseInterstitialAdapter adapter) { add("click"); }
        @Override public void onCloseAd(BaseInterstitialAdapter adapter) { add("close"); }
        @Override public void onShowAd(BaseInterstitialAdapter adapter) { add("show"); }

        @Override public void onBidPrice(AbstractRewardVideoAdapter adapter) { add("bid " + adapter.getBidAdPrice()); }
        @Override public void onReceiveAdSuccess(AbstractRewardVideoAdapter adapter) { add("success"); }
        @Override public void onReceiveAdFailed(AbstractRewardVideoAdapter adapter, String msg) { add("failed " + msg); }
        @Override public void onClickAd(AbstractRewardVideoAdapter adapter) { add("click"); }
        /**
         * Only show errors record their code and message; the other reward-video events record a
         * word alone.
         */
        @Override public void onShowAdError(AbstractRewardVideoAdapter adapter, int code, String msg) { add("showError " + code + " " + msg); }
        @Override public void onVideoStarted(AbstractRewardVideoAdapter adapter) { add("started"); }
        @Override public void onVideoCompleted(AbstractRewardVideoAdapter adapter) { add("completed"); }
        /**
         * The reward string is not recorded, only the fact of the reward.
         */
        @Override public void onVideoRewarded(AbstractRewardVideoAdapter adapter, String reward) { add("rewarded"); }
        @Override public void onCloseVideoAd(AbstractRewardVideoAdapter adapter) { add("closed"); }
    }
}
