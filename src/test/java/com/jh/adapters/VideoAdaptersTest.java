/*
 * Drives each rewarded-video adapter through loadAndShow from InterstitialAdaptersTest and checks
 * the ordered events on a shared Recorder. InMobi and Mintegral are initialised in setUp so the
 * C2S adapters find their SDK ready. Bidding adapters put a bid event ahead of the played
 * sequence, and the bid helper builds that list. Fill, price, click and failure are set per unit
 * through each SDK's StandInControl. MAX and AdMob revenue is checked on AdsManager's per-zone
 * ecpm sum. MaxAdCache is checked for a MAX load kept past its time-out.
 */
package com.jh.adapters;

import static com.jh.adapters.InterstitialAdaptersTest.loadAndShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adv.core.AdsManager;
import com.unity3d.ads.UnityAds;
import com.utils.AdsBidType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import config.AdPlatConfig;
import config.AdzConfig;

/**
 * Each rewarded-video adapter as the mediation core drives it, against the SDK stand-ins: load
 * (C2S: bid, won, then handle), video started, click, completed and rewarded, closed; revenue
 * where the adapter reports it; a no-fill reaching the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdaptersTest {
    /**
     * The expected order when an adapter reports completion before the reward.
     */
    private static final List<String> PLAYED = Arrays.asList("success", "started", "click", "completed", "rewarded", "closed");
    private Activity act;
    private final AdTestKit.Recorder rec = new AdTestKit.Recorder();

    @Before
    public void setUp() {
        act = AdTestKit.activity();
        InmobiSdkManager.getInstance().initSDK(act, "account", null);
        MintegralManager.getInstance().initSDK(act, "app,key", null);
        AdTestKit.drain();
    }

    private static AdPlatConfig plat(int platId, String ids, AdsBidType bidType) {
        return AdTestKit.plat(platId, ids, bidType);
    }

    private MaxRewardedVideoAdapter maxVideo(AdzConfig zone, String unit) {
        return new MaxRewardedVideoAdapter(act, zone, plat(859, unit, AdsBidType.C2S), rec);
    }

    /**
     * Copies PLAYED and puts "bid " plus the price first. For example, bid("1.5") gives "bid 1.5"
     * followed by the six played events.
     */
    private static List<String> bid(String price) {
        List<String> events = new ArrayList<>(PLAYED);
        events.add(0, "bid " + price);
        return events;
    }

    @Test
    public void admobReportsRevenue() {
        // Read before the run so only this show's revenue is compared.
        double before = AdsManager.getInstance().getEcpmSum(9301);
        com.google.android.gms.ads.StandInControl.fill("av1").revenue = 0.003;
        loadAndShow(new AdmobRewardedVideoAdapter(act, AdTestKit.zone(9301), plat(108, "av1", AdsBidType.WTF), rec),
                () -> com.google.android.gms.ads.StandInControl.click("av1"));
        // AdMob reports rewarded before completed, the reverse of PLAYED, so its list is written
        // out.
        assertEquals(Arrays.asList("success", "started", "click", "rewarded", "completed", "closed"), rec.events);
        assertEquals(before + 0.003, AdsManager.getInstance().getEcpmSum(9301), 1e-9);
    }

    @Test
    public void maxVideoReportsRevenue() {
        double before = AdsManager.getInstance().getEcpmSum(9303);
        com.applovin.sdk.StandInControl.fill("mv1").revenue = 0.004;
        loadAndShow(maxVideo(AdTestKit.zone(9303), "mv1"), () -> com.applovin.sdk.StandInControl.click("mv1"));
        // For MAX the bid is the fill's revenue: 0.004 set on the fill arrives as "bid 0.004" and
        // is added once to the zone's sum.
        assertEquals(bid("0.004"), rec.events);
        assertEquals(before + 0.004, AdsManager.getInstance().getEcpmSum(9303), 1e-9);
    }

    @Test
    public void waterfallVideos() {
        // Each waterfall adapter runs without a bid step and reports exactly PLAYED. Events are
        // cleared between runs because the Recorder is shared.
        loadAndShow(new AdvApiVideoAdapter(act, AdTestKit.zone(4), plat(510, "app,ap1", AdsBidType.WTF), rec),
                () -> api.StandInControl.click("ap1"));
        assertEquals(PLAYED, rec.events);
        rec.events.clear();
        loadAndShow(new IronSourceRewardedVideoAdapter(act, AdTestKit.zone(4), plat(647, "key,is1", AdsBidType.WTF), rec),
                () -> com.ironsource.mediationsdk.StandInControl.click("is1"));
        assertEquals(PLAYED, rec.events);
        rec.events.clear();
        loadAndShow(new UnityInterstitialVideoAdapter(act, AdTestKit.zone(4), plat(244, "game,uv1", AdsBidType.WTF), rec),
                () -> com.unity3d.ads.StandInControl.click("uv1"));
        assertEquals(PLAYED, rec.events);
        rec.events.clear();
        loadAndShow(new UnityVideoAdapter(act, AdTestKit.zone(4), plat(642, "game,uv2", AdsBidType.WTF), rec),
                () -> com.unity3d.ads.StandInControl.click("uv2"));
        assertEquals(PLAYED, rec.events);
    }

    @Test
    public void c2sVideos() {
        // The placement 1001 is the second id in "account,1001". The 1500 set for it reaches the
        // Recorder as "bid 1.5".
        com.inmobi.ads.StandInControl.setBid(1001L, 1500);
        loadAndShow(new InMobiC2sVideoAdapter(act, AdTestKit.zone(4), plat(850, "account,1001", AdsBidType.C2S), rec),
                () -> com.inmobi.ads.StandInControl.click(1001L));
        assertEquals(bid("1.5"), rec.events);
        rec.events.clear();
        // The 1200 set for the unit reaches the Recorder as "bid 1.2".
        com.mbridge.msdk.StandInControl.setPrice("mgv1", 1200);
        loadAndShow(new MintegralC2SRewardVideoAdapter(act, AdTestKit.zone(4), plat(326, "app,key,mgv1", AdsBidType.C2S), rec),
                () -> com.mbridge.msdk.StandInControl.click("mgv1"));
        assertEquals(bid("1.2"), rec.events);
        assertEquals("win", com.mbridge.msdk.StandInControl.getBidNotice("mgv1"));
        rec.events.clear();
        // A MAX interstitial shown as a rewarded video: rewarded when it closes after being shown.
        com.applovin.sdk.StandInControl.fill("mc1").revenue = 0.001;
        loadAndShow(new MaxC2SInterstitialAdapter(act, AdTestKit.zone(4), plat(242, "mc1", AdsBidType.C2S), rec),
                () -> com.applovin.sdk.StandInControl.click("mc1"));
        // The fill's revenue, 0.001, is the reported bid.
        assertEquals(bid("0.001"), rec.events);
    }

    @Test
    public void noFillReachesTheCore() {
        // Each waterfall no-fill becomes a failed event. AdMob's carries the code 3 in its
        // message, not the SDK text.
        com.google.android.gms.ads.StandInControl.failNextLoad("av2", 3, "no fill");
        new AdmobRewardedVideoAdapter(act, AdTestKit.zone(4), plat(108, "av2", AdsBidType.WTF), rec).handle(108);
        api.StandInControl.failNextLoad("ap2", "api no fill");
        new AdvApiVideoAdapter(act, AdTestKit.zone(4), plat(510, "app,ap2", AdsBidType.WTF), rec).handle(510);
        com.ironsource.mediationsdk.StandInControl.failNextLoad("is2", 509, "is no fill");
        new IronSourceRewardedVideoAdapter(act, AdTestKit.zone(4), plat(647, "key,is2", AdsBidType.WTF), rec).handle(647);
        com.unity3d.ads.StandInControl.failNextLoad("uv3", UnityAds.UnityAdsLoadError.NO_FILL, "unity no fill");
        new UnityVideoAdapter(act, AdTestKit.zone(4), plat(642, "game,uv3", AdsBidType.WTF), rec).handle(642);
        com.unity3d.ads.StandInControl.failNextLoad("uv4", UnityAds.UnityAdsLoadError.NO_FILL, "unity no fill");
        new UnityInterstitialVideoAdapter(act, AdTestKit.zone(4), plat(244, "game,uv4", AdsBidType.WTF), rec).handle(244);
        // When bidding, a no-fill is a bid of 0.
        com.inmobi.ads.StandInControl.failNext(1002L, 1, "inmobi no fill");
        // The four bidding adapters each turn their failure into "bid 0.0" instead of a failed
        // event.
        new InMobiC2sVideoAdapter(act, AdTestKit.zone(4), plat(850, "account,1002", AdsBidType.C2S), rec).handleBidder();
        com.mbridge.msdk.StandInControl.failNext("mgv2", "mintegral no bid");
        new MintegralC2SRewardVideoAdapter(act, AdTestKit.zone(4), plat(326, "app,key,mgv2", AdsBidType.C2S), rec).handleBidder();
        com.applovin.sdk.StandInControl.failNextLoad("mv2", 204, "max no fill");
        maxVideo(AdTestKit.zone(4), "mv2").handleBidder();
        com.applovin.sdk.StandInControl.failNextLoad("mc2", 204, "max no fill");
        new MaxC2SInterstitialAdapter(act, AdTestKit.zone(4), plat(242, "mc2", AdsBidType.C2S), rec).handleBidder();
        // One advance lets every queued callback run. The events come from many SDKs, so they are
        // sorted before comparing.
        AdTestKit.advance(1000);
        Collections.sort(rec.events);
        assertEquals(Arrays.asList("bid 0.0", "bid 0.0", "bid 0.0", "bid 0.0", "failed RewardedVideoAdFailedToLoad = 3",
                "failed api no fill", "failed is no fill", "failed unity no fill", "failed unity no fill"), rec.events);
    }

    /**
     * A C2S MAX load that times out is kept (MaxTimeOutAd in MaxAdCache) and, once filled, serves
     * the next request of the same unit without a new load.
     */
    @Test
    public void maxTimedOutLoadServesTheNextRequest() {
        // MAX is initialised here, before the timed-out load, since setUp starts only InMobi and
        // Mintegral.
        ApplovinSdkManager.getInstance().initSDK(act, "", null);
        AdTestKit.drain();
        AdzConfig zone = AdTestKit.zone(4);
        zone.reqOutTime = 0; // times out before the SDK answers
        com.applovin.sdk.StandInControl.fill("mv3").revenue = 0.002;
        maxVideo(zone, "mv3").handleBidder();
        AdTestKit.advance(1000);
        // The time-out reports "bid 0.0", yet the SDK's later fill is kept in MaxAdCache and
        // marked loaded.
        assertEquals(Arrays.asList("bid 0.0"), rec.events);
        assertTrue(MaxAdCache.getMaxAds("mv3").isLoadAds());

        rec.events.clear();
        // Any new load for mv3 would fail, so a success here can only come from the cached ad.
        com.applovin.sdk.StandInControl.failNextLoad("mv3", 204, "a new load would fail");
        loadAndShow(maxVideo(AdTestKit.zone(4), "mv3"), () -> com.applovin.sdk.StandInControl.click("mv3"));
        // The cached fill's revenue of 0.002 is the bid, and the cache entry is gone once used.
        assertEquals(bid("0.002"), rec.events);
        assertNull(MaxAdCache.getMaxAds("mv3"));
    }

    @Test
    public void maxFillWithoutNetworkNameIsReported() {
        com.applovin.sdk.StandInControl.Fill fill = com.applovin.sdk.StandInControl.fill("mc3");
        fill.revenue = 0.001;
        // A fill with no network name still bids its revenue and plays through.
        fill.networkName = null;
        loadAndShow(new MaxC2SInterstitialAdapter(act, AdTestKit.zone(4), plat(242, "mc3", AdsBidType.C2S), rec),
                () -> com.applovin.sdk.StandInControl.click("mc3"));
        assertEquals(bid("0.001"), rec.events);
    }

    /** A Mintegral round whose bid fails sends no notice for the last round's bid. */
    @Test
    public void mintegralFailedRoundDropsTheEarlierBid() {
        com.mbridge.msdk.StandInControl.setPrice("mgv3", 1200);
        MintegralC2SRewardVideoAdapter video = new MintegralC2SRewardVideoAdapter(act, AdTestKit.zone(4), plat(326, "app,key,mgv3", AdsBidType.C2S), rec);
        // First round: the unit bids at 1200, then the core reports a win and the win notice is
        // recorded.
        video.handleBidder();
        AdTestKit.drain();
        video.receiveBidResult(true, 1.0, "", new HashMap<>());
        assertEquals("win", com.mbridge.msdk.StandInControl.getBidNotice("mgv3"));
        // The second round fails to bid. The core's loss report for it sends no notice for the
        // first round's price, so the notice stays "win".
        com.mbridge.msdk.StandInControl.failNext("mgv3", "no bid");
        video.handleBidder();
        AdTestKit.drain();
        video.receiveBidResult(false, 1.0, "", new HashMap<>());
        assertEquals("win", com.mbridge.msdk.StandInControl.getBidNotice("mgv3"));
    }
}
