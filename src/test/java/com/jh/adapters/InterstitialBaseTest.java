/*
 * Checks the interstitial base's delivery rules through Vungle and MAX adapters. Only the first
 * outcome of a request reaches the listener. An outcome that comes early is held back. The zone's
 * reqOutTime turns silence into a time-out failure. A request the adapter refuses fails at once.
 * All adapters share one Recorder, so each test asserts the whole event list.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.utils.AdsBidType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import config.AdzConfig;

/**
 * The interstitial base's rules, seen through real adapters and the stand-ins: one outcome per
 * request, no delivery sooner than 500 ms after the request, and the request timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialBaseTest {
    private Activity act;
    private final AdTestKit.Recorder rec = new AdTestKit.Recorder();

    @Before
    public void setUp() {
        act = AdTestKit.activity();
    }

    private VungleInterstitialAdapter vungle(String placement) {
        return new VungleInterstitialAdapter(act, AdTestKit.zone(9201), AdTestKit.plat(111, "app," + placement, AdsBidType.WTF), rec);
    }

    @Test
    public void onlyTheFirstOutcomeIsPassedOn() {
        // Each request is followed by the opposite outcome. The base drops those, so the list
        // holds exactly one event per request.
        VungleInterstitialAdapter filled = vungle("bi1");
        filled.handle(111);
        AdTestKit.advance(1000);
        filled.notifyRequestAdFail("late fail");
        filled.notifyRequestAdSuccess();

        com.vungle.ads.StandInControl.failNextLoad("bi2", 4, "no fill");
        VungleInterstitialAdapter failed = vungle("bi2");
        failed.handle(111);
        AdTestKit.advance(1000);
        failed.notifyRequestAdSuccess();
        failed.notifyRequestAdFail("late fail");
        // The long advance shows that no dropped outcome is released later by a timer.
        AdTestKit.advance(20000);
        assertEquals(Arrays.asList("success", "failed no fill"), rec.events);
    }

    @Test
    public void outcomeWithin500msIsHeldAFlat500ms() throws InterruptedException {
        // The base measures wall-clock time: a first load (class loading) runs before.
        vungle("bw").handle(111);
        AdTestKit.advance(1000);
        // The warm-up's event is cleared so only the two timed requests count.
        rec.events.clear();
        // Both answers come 100 ms (wall clock) after the request: each is held 500 ms more.
        com.vungle.ads.StandInControl.failNextLoad("bi4", 4, "no fill");
        vungle("bi3").handle(111);
        vungle("bi4").handle(111);
        Thread.sleep(100);
        // At 499 ms nothing is out, and 1 ms more releases both. Had the hold counted from the
        // request, the 100 ms already spent would have released them at 400.
        AdTestKit.advance(499);
        assertEquals(Collections.emptyList(), rec.events);
        AdTestKit.advance(1);
        Collections.sort(rec.events);
        assertEquals(Arrays.asList("failed no fill", "success"), rec.events);
    }

    @Test
    public void noAnswerWithinReqOutTimeIsTimeOut() {
        AdzConfig zone = AdTestKit.zone(9203);
        // With reqOutTime 100, the failure lands exactly at 100 ms: 99 ms give nothing, the next 1
        // ms gives the time-out.
        zone.reqOutTime = 100;
        new MaxInterstitialAdapter(act, zone, AdTestKit.plat(760, "bi6", AdsBidType.WTF), rec).handle(760);
        AdTestKit.advance(99);
        assertEquals(Collections.emptyList(), rec.events);
        AdTestKit.advance(1);
        assertEquals(Arrays.asList("failed time out"), rec.events);
    }

    @Test
    public void refusedRequestFailsWithoutWaitingForTheTimeout() {
        // An empty unit id makes the adapter refuse the request. The reason reaches the listener
        // within the first second, not after the zone's timeout.
        new MaxInterstitialAdapter(act, AdTestKit.zone(9204), AdTestKit.plat(760, "", AdsBidType.WTF), rec).handle(760);
        AdTestKit.advance(1000);
        assertEquals(Arrays.asList("failed startRequestAd false"), rec.events);
    }
}
