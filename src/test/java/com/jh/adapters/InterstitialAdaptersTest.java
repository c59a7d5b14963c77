/*
 * Runs each interstitial adapter through the full sequence the mediation core uses and checks the
 * ordered event names on a shared Recorder. Small factories build each adapter from a zone, a
 * platform config and the Recorder as listener. loadAndShow moves the scheduler clock between
 * steps so queued SDK callbacks arrive in order. Fill, click and failure are set per unit id
 * through each SDK's StandInControl. MAX revenue is checked on the ecpm sum AdsManager keeps per
 * zone.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adv.core.AdsManager;
import com.unity3d.ads.UnityAds;
import com.utils.AdsBidType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import config.AdzConfig;

/**
 * Each interstitial adapter as the mediation core drives it, against the SDK stand-ins: load,
 * show, click, close; revenue where the adapter reports it; a no-fill reaching the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    /**
     * The order every non-bidding interstitial must report after a full loadAndShow run.
     */
    private static final List<String> SHOWN = Arrays.asList("success", "show", "click", "close");
    private Activity act;
    private final AdTestKit.Recorder rec = new AdTestKit.Recorder();

    @Before
    public void setUp() {
        act = AdTestKit.activity();
    }

    private VungleInterstitialAdapter vungle(String placement) {
        return new VungleInterstitialAdapter(act, AdTestKit.zone(2), AdTestKit.plat(111, "app," + placement, AdsBidType.WTF), rec);
    }

    private UnityInterstitial unity(String placement) {
        return new UnityInterstitial(act, AdTestKit.zone(2), AdTestKit.plat(642, "game," + placement, AdsBidType.WTF), rec);
    }

    private MaxInterstitialAdapter max(AdzConfig zone, String unit) {
        return new MaxInterstitialAdapter(act, zone, AdTestKit.plat(760, unit, AdsBidType.WTF), rec);
    }

    private MintegralC2SInterstitialAdapter mintegral(String unit) {
        // Mintegral is initialised with the same app,key prefix as the platform ids, and drained,
        // so the adapter finds the SDK ready when it bids.
        MintegralManager.getInstance().initSDK(act, "app,key," + unit, null);
        AdTestKit.drain();
        return new MintegralC2SInterstitialAdapter(act, AdTestKit.zone(2), AdTestKit.plat(326, "app,key," + unit, AdsBidType.C2S), rec);
    }

    /**
     * The core's run: a bidding adapter bids first and is told it won; then handle, and on success
     * startShowAd. The ad is clicked while shown and closes itself.
     */
    static void loadAndShow(BaseInterstitialAdapter adapter, Runnable click) {
        // Only bidding adapters bid. The core's answer is a win, so the adapter sends its win
        // notice before it is asked to load.
        if (adapter.isBidding()) {
            adapter.handleBidder();
            AdTestKit.advance(1000);
            adapter.checkReceiveBidResult(true, 0.0001, "other", new HashMap<>());
        }
        // handle gets the platform id from the adapter's own config, as the core passes it.
        adapter.handle(adapter.adPlatConfig.platId);
        AdTestKit.advance(1000);
        adapter.startShowAd();
        AdTestKit.advance(100);
        // The click fires 100 ms after startShowAd, while the ad is showing. The 2000 ms that
        // follow let the ad close by itself.
        click.run();
        AdTestKit.advance(2000);
    }

    @Test
    public void vungle() {
        loadAndShow(vungle("vi1"), () -> com.vungle.ads.StandInControl.click("vi1"));
        assertEquals(SHOWN, rec.events);
    }

    @Test
    public void unity() {
        loadAndShow(unity("ui1"), () -> com.unity3d.ads.StandInControl.click("ui1"));
        assertEquals(SHOWN, rec.events);
    }

    @Test
    public void maxReportsRevenue() {
        // The sum is read first, so the check holds whatever earlier tests already added to zone
        // 9101.
        double before = AdsManager.getInstance().getEcpmSum(9101);
        com.applovin.sdk.StandInControl.fill("mi1").revenue = 0.0025;
        loadAndShow(max(AdTestKit.zone(9101), "mi1"), () -> com.applovin.sdk.StandInControl.click("mi1"));
        assertEquals(SHOWN, rec.events);
        assertEquals(before + 0.0025, AdsManager.getInstance().getEcpmSum(9101), 1e-9);
    }

    @Test
    public void mintegralBidsThenLoads() {
        com.mbridge.msdk.StandInControl.setPrice("mgi1", 2500);
        loadAndShow(mintegral("mgi1"), () -> com.mbridge.msdk.StandInControl.click("mgi1"));
        // The 2500 price reaches the Recorder as a bid of 2.5, ahead of the load's success.
        assertEquals(Arrays.asList("bid 2.5", "success", "show", "click", "close"), rec.events);
        // The win notice is there because loadAndShow reports a won auction.
        assertEquals("win", com.mbridge.msdk.StandInControl.getBidNotice("mgi1"));
    }

    @Test
    public void noFillReachesFailed() {
        com.vungle.ads.StandInControl.failNextLoad("vi2", 4, "vungle no fill");
        vungle("vi2").handle(111);
        com.unity3d.ads.StandInControl.failNextLoad("ui2", UnityAds.UnityAdsLoadError.NO_FILL, "unity no fill");
        unity("ui2").handle(642);
        com.applovin.sdk.StandInControl.failNextLoad("mi2", 204, "max no fill");
        max(AdTestKit.zone(2), "mi2").handle(760);
        AdTestKit.advance(1000);
        // The three failures come through separate SDK callbacks, so they are sorted rather than
        // relied on in order.
        Collections.sort(rec.events);
        assertEquals(Arrays.asList("failed max no fill", "failed unity no fill", "failed vungle no fill"), rec.events);

        // A C2S bid that fails is a bid of 0.
        rec.events.clear();
        com.mbridge.msdk.StandInControl.failNext("mgi2", "mintegral no bid");
        // A failed bid is reported only as bid 0.0; no failed event follows.
        mintegral("mgi2").handleBidder();
        AdTestKit.advance(100);
        assertEquals(Arrays.asList("bid 0.0"), rec.events);
    }
}
