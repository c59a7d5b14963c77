/*
 * Drives C2S bidding for the Mintegral banner and interstitial adapters the way the mediation core
 * does: build the adapter with a floor price, call handleBidder, let queued work run, then report
 * the auction outcome and load. Each test loops over both ad types with its own unit names. The
 * shared Recorder's events are cleared between rounds. StandInControl holds the price per unit and
 * the win or loss notice the adapter sends back, and it is reset before every test.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mbridge.msdk.StandInControl;
import com.utils.AdsBidType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import config.AdPlatConfig;

/**
 * C2S bidding on the banner and interstitial bases, with the Mintegral C2S adapters driven as the
 * mediation core drives them: handleBidder, the price reaches onBidPrice, then the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    private Activity activity;
    private final AdTestKit.Recorder rec = new AdTestKit.Recorder();

    @Before
    public void setUp() {
        // Reset before init so prices and notices set by an earlier test cannot leak into this
        // one.
        StandInControl.reset();
        activity = AdTestKit.activity();
        MintegralManager.getInstance().initSDK(activity, "app,key", null);
        AdTestKit.drain();
    }

    /**
     * Sets the floor before handleBidder so the bid is judged against it. The drain means the
     * price callback has already reached the Recorder when this returns.
     */
    private AdBase adapter(boolean banner, String adIdVals, double floor) {
        AdPlatConfig plat = AdTestKit.plat(MintegralC2SBanner.ADPLAT_C2S_ID, adIdVals, AdsBidType.C2S);
        AdBase a = banner
                ? new MintegralC2SBanner(AdTestKit.root(activity), activity, AdTestKit.zone(1), plat, rec)
                : new MintegralC2SInterstitialAdapter(activity, AdTestKit.zone(2), plat, rec);
        a.floorPrice = floor;
        a.handleBidder();
        AdTestKit.drain();
        return a;
    }

    @Test
    public void bidAtFloorWinsAndLoads() {
        for (boolean banner : new boolean[]{true, false}) {
            rec.events.clear();
            String unit = banner ? "winB" : "winI";
            StandInControl.setPrice(unit, 2500);
            AdBase a = adapter(banner, "app,key," + unit, 2.5);
            // The 2500 set on the unit arrives as a bid of 2.5, which equals the 2.5 floor and so
            // is passed on unchanged.
            assertEquals(List.of("bid 2.5"), rec.events);
            // No notice goes out until the core reports the auction result through
            // checkReceiveBidResult.
            assertNull(StandInControl.getBidNotice(unit));
            a.checkReceiveBidResult(true, 2.4, "", new HashMap<>());
            assertEquals("win", StandInControl.getBidNotice(unit));
            a.handle(MintegralC2SBanner.ADPLAT_C2S_ID);
            AdTestKit.advance(1000);
            assertEquals(List.of("bid 2.5", "success"), rec.events);
        }
    }

    @Test
    public void bidUnderFloorIsLostAndMissingBidTimesOutAtZero() {
        for (boolean banner : new boolean[]{true, false}) {
            rec.events.clear();
            String unit = banner ? "loseB" : "loseI";
            StandInControl.setPrice(unit, 2500);
            // The same 2.5 price against a floor of 3 is reported as a bid of 0.0, and a loss
            // notice is sent at once.
            AdBase a = adapter(banner, "app,key," + unit, 3);
            assertEquals(List.of("bid 0.0"), rec.events);
            assertTrue(StandInControl.getBidNotice(unit).startsWith("loss:"));
            // The lose price lies between the floor of 3 and 3.01.
            assertTrue(a.getLosePrice() >= 3 && a.getLosePrice() < 3.01);

            // no unit to bid for: no price comes, the bid times out at 0 and a late price is dropped
            rec.events.clear();
            a = adapter(banner, "app,key", 3);
            assertEquals(List.of("bid 0.0"), rec.events);
            // notifyBidPrice is reached through whichever base this adapter extends, so the late
            // price takes the same path for banner and interstitial.
            if (a instanceof BaseBannerAdapter b) {
                b.notifyBidPrice(5);
            } else {
                ((BaseInterstitialAdapter) a).notifyBidPrice(5);
            }
            assertEquals(List.of("bid 0.0"), rec.events);
        }
    }
}
