/*
 * Drives each banner and splash adapter through whole rounds against its SDK's StandInControl
 * class. A Case holds an adapter's class, platform id, bid type and id string, plus the actions
 * that make its next load fill, fail or be clicked. run plays the core's part and returns the
 * Recorder's events. The tests compare those events with the expected sequence and check the ecpm
 * change, the no-fill path, a request timeout, AppLovin's report parameters and Mintegral's
 * release. startSdks initialises every SDK beforehand, so each handle goes straight to a load.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adv.core.AdsManager;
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

import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import listener.CoreListener;

/**
 * The banner and splash adapters (all on BaseBannerAdapter), each driven as the mediation core
 * does: bid first for C2S/S2S, handle, show once loaded, against the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    /**
     * All cases share this zone type, so the ecpm check works on the change in getEcpmSum across
     * one case.
     */
    private static final int ADZ_TYPE = 90;
    /**
     * The price of every bidding case. Mintegral's is set as PRICE * 1000 (2500), and the expected
     * "bid 2.5" means that adapter must report 2500 as 2.5.
     */
    private static final double PRICE = 2.5;

    /** One platform entry of a zone, and how the test drives its stand-in. */
    private static final class Case {
        final Class<? extends BaseBannerAdapter> type;
        final int platId;
        final AdsBidType bid;
        final String ids;
        final Runnable noFill;
        final Runnable click;
        /**
         * By default there is no fill setup; only cases that configure their fill replace this.
         */
        Runnable fill = () -> { };
        /**
         * The expected rise in AdsManager's ecpm sum for ADZ_TYPE after one round; it stays 0
         * unless set, as it is for admob.
         */
        double revenue;
        /**
         * Splash rounds end with a close event after the show.
         */
        boolean splash;
        /**
         * The adapter starts its own show once loaded, so the recorder must not call startShowAd
         * as well.
         */
        boolean showsItself;

        Case(Class<? extends BaseBannerAdapter> type, int platId, AdsBidType bid, String ids, Runnable noFill, Runnable click) {
            this.type = type;
            this.platId = platId;
            this.bid = bid;
            this.ids = ids;
            this.noFill = noFill;
            this.click = click;
        }
    }

    private static List<Case> cases() {
        Case admob = new Case(AdmobBanner.class, AdmobBanner.ADPLAT_ID, AdsBidType.WTF, "admob-banner",
                () -> com.google.android.gms.ads.StandInControl.failNextLoad("admob-banner", 3, "No fill"),
                () -> com.google.android.gms.ads.StandInControl.click("admob-banner"));
        // The 0.25 revenue set on the fill matches admob.revenue, the amount by which
        // eachLoadsShowsAndIsClicked expects the ecpm sum to rise.
        admob.fill = () -> com.google.android.gms.ads.StandInControl.fill("admob-banner").revenue = 0.25;
        admob.revenue = 0.25;
        Case maxNative = new Case(AppLovinNativeBanner.class, AppLovinNativeBanner.ADPLAT_C2S_ID, AdsBidType.C2S, "max-native",
                () -> com.applovin.sdk.StandInControl.failNextLoad("max-native", 204, "No fill"),
                () -> com.applovin.sdk.StandInControl.click("max-native"));
        maxNative.fill = () -> com.applovin.sdk.StandInControl.fill("max-native").revenue = PRICE;
        Case mbC2s = new Case(MintegralC2SBanner.class, MintegralC2SBanner.ADPLAT_C2S_ID, AdsBidType.C2S, "mbApp,mbKey,mb-c2s",
                () -> com.mbridge.msdk.StandInControl.failNext("mb-c2s", "No bid"),
                () -> com.mbridge.msdk.StandInControl.click("mb-c2s"));
        mbC2s.fill = () -> com.mbridge.msdk.StandInControl.setPrice("mb-c2s", PRICE * 1000);
        Case maxSplash = new Case(MaxSplashAdapter.class, MaxSplashAdapter.ADPLAT_ID, AdsBidType.WTF, "max-splash",
                () -> com.applovin.sdk.StandInControl.failNextLoad("max-splash", 204, "No fill"),
                () -> com.applovin.sdk.StandInControl.click("max-splash"));
        Case alSplash = new Case(AppLovinSplashAdapter.class, AppLovinSplashAdapter.ADPLAT_ID, AdsBidType.WTF, "al-splash",
                () -> com.applovin.sdk.StandInControl.failNextLoad("al-splash", 204, "No fill"),
                () -> com.applovin.sdk.StandInControl.click("al-splash"));
        alSplash.showsItself = true;
        Case vungleSplash = new Case(VungleSplashAdapter.class, VungleSplashAdapter.ADPLAT_ID, AdsBidType.WTF, "vungleApp,vungle-splash",
                () -> com.vungle.ads.StandInControl.failNextLoad("vungle-splash", 10001, "No fill"),
                () -> com.vungle.ads.StandInControl.click("vungle-splash"));
        maxSplash.splash = alSplash.splash = vungleSplash.splash = true;
        return Arrays.asList(admob, maxNative, mbC2s,
                new Case(IronSourceBannerAdapter.class, IronSourceBannerAdapter.ADPLAT_ID, AdsBidType.WTF, "isKey,is-banner",
                        () -> com.ironsource.mediationsdk.StandInControl.failNextLoad("is-banner", 606, "No fill"),
                        () -> com.ironsource.mediationsdk.StandInControl.click("is-banner")),
                new Case(MintegralBannerAdapter.class, MintegralBannerAdapter.ADPLAT_ID, AdsBidType.WTF, "mbApp,mbKey,mb-banner",
                        () -> com.mbridge.msdk.StandInControl.failNext("mb-banner", "No fill"),
                        () -> com.mbridge.msdk.StandInControl.click("mb-banner")),
                new Case(UnityBannerAdapter.class, UnityBannerAdapter.ADPLAT_ID, AdsBidType.WTF, "unityGame,unity-banner",
                        () -> com.unity3d.ads.StandInControl.failNextLoad("unity-banner", com.unity3d.ads.UnityAds.UnityAdsLoadError.NO_FILL, "No fill"),
                        () -> com.unity3d.ads.StandInControl.click("unity-banner")),
                new Case(VungleNativeBannerAdapter.class, VungleNativeBannerAdapter.ADPLAT_ID, AdsBidType.WTF, "vungleApp,vungle-native",
                        () -> com.vungle.ads.StandInControl.failNextLoad("vungle-native", 10001, "No fill"),
                        () -> com.vungle.ads.StandInControl.click("vungle-native")),
                new Case(VungleS2SBannerAdapter.class, VungleS2SBannerAdapter.ADPLAT_S2S_ID, AdsBidType.S2S, "vungleApp,vungle-s2s",
                        () -> com.vungle.ads.StandInControl.failNextLoad("vungle-s2s", 10001, "No fill"),
                        () -> com.vungle.ads.StandInControl.click("vungle-s2s")),
                maxSplash, alSplash, vungleSplash);
    }

    /** The SDKs as the app start leaves them: each adapter's first request would only start its SDK. */
    @Before
    public void startSdks() {
        Activity activity = AdTestKit.activity();
        // Each manager gets the leading part of its adapters' id strings; for example,
        // "mbApp,mbKey" begins the Mintegral ids "mbApp,mbKey,mb-c2s".
        AdmobInitManager.getInstance().initSDK(activity, "", null);
        ApplovinSdkManager.getInstance().initSDK(activity, "", null);
        IronSourceManager.getInstance().initSDK(activity, "isKey", null);
        MintegralManager.getInstance().initSDK(activity, "mbApp,mbKey", null);
        UnitySdkManager.getInstance().initSDK(activity, "unityGame", null);
        VungleInitManager.getInstance().initSDK(activity, "vungleApp", null);
        // Lets the init work that the managers queued finish before any test starts.
        AdTestKit.drain();
    }

    /** The adapter made from its class and configs, on a banner root of a new Activity. */
    private static BaseBannerAdapter make(Case c, AdzConfig zone, AdTestKit.Recorder recorder) throws Exception {
        // A new Activity per adapter keeps every case on its own banner root.
        Activity activity = AdTestKit.activity();
        // Every adapter class here must have this five-argument constructor; getConstructor throws
        // if one does not.
        return c.type.getConstructor(ViewGroup.class, Context.class, AdzConfig.class, AdPlatConfig.class, CoreListener.class)
                .newInstance(AdTestKit.root(activity), activity, zone, AdTestKit.plat(c.platId, c.ids, c.bid), recorder);
    }

    /**
     * The core's part: bid if it bids, handle, show on success (unless it shows itself), then a
     * click and the show's end; noFill makes the stand-in's next load (or bid) fail.
     */
    private static List<String> run(Case c, boolean noFill) throws Exception {
        // Plays the core's part on success by showing at once, unless the case shows itself.
        AdTestKit.Recorder recorder = new AdTestKit.Recorder() {
            @Override
            public void onReceiveAdSuccess(BaseBannerAdapter adapter) {
                super.onReceiveAdSuccess(adapter);
                if (!c.showsItself) {
                    adapter.startShowAd();
                }
            }
        };
        BaseBannerAdapter adapter = make(c, AdTestKit.zone(ADZ_TYPE), recorder);
        // fill sets up the answer first, and noFill then marks the next load or bid to fail, which
        // is the path noFillReachesTheCore checks.
        c.fill.run();
        if (noFill) {
            c.noFill.run();
        }
        if (c.bid != AdsBidType.WTF) {
            // Bidding cases ask for a bid before handle. Only S2S must return a request, which is
            // then answered through onBidResult; C2S bids through its SDK.
            BidResult request = adapter.handleBidder();
            if (c.bid == AdsBidType.S2S) {
                // The bid server's answer to the request.
                assertNotNull(c.type.getSimpleName(), request);
                adapter.onBidResult(new BidResult().setPrice(PRICE).setPayLoad("markup").setNurl("win").setLurl("loss"));
            }
            AdTestKit.drain();
            // After the bid work has drained, a price of 0 means no bid came back, so the round
            // stops before handle and the last event is "bid 0.0".
            if (adapter.getBidAdPrice() == 0) {
                return recorder.events; // no bid: the round ends here
            }
            // Tells the adapter it won the auction before handle, as the core does; the arguments
            // are fixed values.
            adapter.checkReceiveBidResult(true, 1.0, "wtf", new HashMap<>());
        }
        assertTrue(c.type.getSimpleName(), adapter.handle(c.platId));
        AdTestKit.drain();
        c.click.run();
        // advance also runs the main-looper work left over from the click.
        AdTestKit.advance(1100); // a full-screen show ends after the stand-ins' SHOW_MILLIS (1000)
        // Ends the adapter's round after the events are recorded, before the next case starts.
        adapter.finish();
        return recorder.events;
    }

    @Test
    public void eachLoadsShowsAndIsClicked() throws Exception {
        for (Case c : cases()) {
            // Reading the sum before each case isolates that case's addition: admob adds 0.25 and
            // every other case adds 0.
            double before = AdsManager.getInstance().getEcpmSum(ADZ_TYPE);
            List<String> events = run(c, false);
            // For example, a C2S banner expects "bid 2.5, success, show, click", and a WTF splash
            // expects "success, show, click, close".
            String expected = (c.bid == AdsBidType.WTF ? "" : "bid " + PRICE + ", ") + "success, show, click" + (c.splash ? ", close" : "");
            assertEquals(c.type.getSimpleName(), "[" + expected + "]", events.toString());
            assertEquals(c.type.getSimpleName(), c.revenue, AdsManager.getInstance().getEcpmSum(ADZ_TYPE) - before, 1e-9);
        }
    }

    @Test
    public void noFillReachesTheCore() throws Exception {
        for (Case c : cases()) {
            List<String> events = run(c, true);
            String last = events.get(events.size() - 1);
            assertFalse(c.type.getSimpleName() + events, events.contains("success"));
            // A failed load reaches onReceiveAdFailed; a failed C2S bid ends the round with price 0.
            assertTrue(c.type.getSimpleName() + events, last.startsWith("failed") || last.equals("bid 0.0"));
        }
    }

    @Test
    public void fillAfterTheRequestTimedOutIsDropped() throws Exception {
        // Takes the Unity case from cases(), so its id string matches what UnitySdkManager was
        // started with.
        Case unity = cases().stream().filter(c -> c.type == UnityBannerAdapter.class).findFirst().get();
        AdzConfig zone = AdTestKit.zone(ADZ_TYPE);
        // The timeout is posted before the stand-in's answer, so it fires first.
        zone.reqOutTime = 0;
        AdTestKit.Recorder recorder = new AdTestKit.Recorder();
        // handle still accepts the request; the failure arrives later, through the listener.
        assertTrue(make(unity, zone, recorder).handle(unity.platId));
        AdTestKit.drain();
        assertEquals("[failed requestTimeOut]", recorder.events.toString());
    }

    private static void texts(View view, List<String> out) {
        // Collects text depth-first in child order; views that are neither TextView nor ViewGroup
        // are skipped.
        if (view instanceof TextView t) {
            out.add(t.getText().toString());
        } else if (view instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    /**
     * AppLovin fills: the native banner shows the call to action in its action view, and report
     * keys of an exchange fill are gone once a later fill comes from AppLovin itself.
     */
    @Test
    public void appLovinFillsReportOnlyTheirOwnNetwork() throws Exception {
        // The id "max-cta" is used only by this test, so changing this fill object does not affect
        // the cases above.
        com.applovin.sdk.StandInControl.Fill nativeFill = com.applovin.sdk.StandInControl.fill("max-cta");
        nativeFill.revenue = PRICE;
        nativeFill.networkName = "APPLOVIN_EXCHANGE";
        nativeFill.advertiser = "Adv Co";
        nativeFill.callToAction = "Install";
        Activity activity = AdTestKit.activity();
        BaseBannerAdapter banner = new AppLovinNativeBanner(AdTestKit.root(activity), activity, AdTestKit.zone(ADZ_TYPE),
                AdTestKit.plat(AppLovinNativeBanner.ADPLAT_C2S_ID, "max-cta", AdsBidType.C2S), new AdTestKit.Recorder());
        banner.handleBidder();
        AdTestKit.drain();
        // With the exchange network named on the fill, the report parameters carry platformId 146.
        assertEquals(146, banner.getExtraReportParameter().get("platformId"));
        banner.startShowAd();
        List<String> texts = new ArrayList<>();
        texts(banner.rootView, texts);
        // The call to action must appear in the banner's views, while the advertiser's name must
        // not.
        assertTrue(texts.toString(), texts.contains("Install") && !texts.contains("Adv Co"));
        // The same fill object is changed in place, so the next bid's fill comes from AppLovin
        // itself.
        nativeFill.networkName = "AppLovin";
        banner.handleBidder();
        AdTestKit.drain();
        // The whole map is empty afterwards: the platformId from the exchange fill is removed, not
        // kept.
        assertEquals(Collections.emptyMap(), banner.getExtraReportParameter());

        com.applovin.sdk.StandInControl.Fill splashFill = com.applovin.sdk.StandInControl.fill("al-keys");
        splashFill.networkName = "APPLOVIN_EXCHANGE";
        BaseBannerAdapter splash = new AppLovinSplashAdapter(AdTestKit.root(activity), activity, AdTestKit.zone(ADZ_TYPE),
                AdTestKit.plat(AppLovinSplashAdapter.ADPLAT_ID, "al-keys", AdsBidType.WTF), new AdTestKit.Recorder());
        splash.handle(AppLovinSplashAdapter.ADPLAT_ID);
        // 1100 ms lets the splash load, show and end before its report parameters are read.
        AdTestKit.advance(1100);
        // A splash exchange fill reports platformId 805.
        assertEquals(805, splash.getExtraReportParameter().get("platformId"));
        splashFill.networkName = "AppLovin";
        splash.handle(AppLovinSplashAdapter.ADPLAT_ID);
        AdTestKit.advance(1100);
        assertEquals(Collections.emptyMap(), splash.getExtraReportParameter());
    }

    /** Finishing a shown Mintegral C2S banner with its Activity releases the banner view. */
    @Test
    public void mintegralC2SBannerIsReleasedWithItsActivity() {
        // Setting a price for "mb-end" makes the C2S bid succeed, so the banner can be loaded and
        // shown.
        com.mbridge.msdk.StandInControl.setPrice("mb-end", PRICE * 1000);
        Activity activity = AdTestKit.activity();
        BaseBannerAdapter banner = new MintegralC2SBanner(AdTestKit.root(activity), activity, AdTestKit.zone(ADZ_TYPE),
                AdTestKit.plat(MintegralC2SBanner.ADPLAT_C2S_ID, "mbApp,mbKey,mb-end", AdsBidType.C2S), new AdTestKit.Recorder());
        banner.handleBidder();
        AdTestKit.drain();
        banner.checkReceiveBidResult(true, 1.0, "wtf", new HashMap<>());
        banner.handle(MintegralC2SBanner.ADPLAT_C2S_ID);
        AdTestKit.drain();
        banner.startShowAd();
        // While the banner is shown, a click on "mb-end" is delivered, which click reports as
        // true.
        assertTrue(com.mbridge.msdk.StandInControl.click("mb-end"));
        activity.finish();
        banner.finish();
        // After the Activity and the adapter are finished, the click finds no banner and returns
        // false.
        assertFalse(com.mbridge.msdk.StandInControl.click("mb-end"));
    }
}
