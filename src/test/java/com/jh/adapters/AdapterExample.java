/*
 * Runs one interstitial adapter through a load and a show the way the mediation core would. The
 * adapter is built by reflection from its class name with the Activity, zone, platform config and
 * a listener that prints each event, handle requests an ad, and the listener shows the ad once it
 * is loaded. advance lets the timed load and show steps run, and the click comes from
 * com.vungle.ads.StandInControl. Nothing is asserted.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.utils.AdsBidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AdPlatConfig;
import config.AdzConfig;
import listener.InterstitialCoreListener;

/**
 * The README's adapter example: the mediation core's part and no more. One adapter is made from
 * its class name and its configs, its events are printed, it is asked for an ad (handle) and
 * shown on success, against the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {
    @Test
    public void run() throws Exception {
        Activity activity = AdTestKit.activity();
        AdzConfig zone = AdTestKit.zone(2);
        // adIdVals holds two comma-separated values; "placement1" is the id that the click below
        // targets.
        AdPlatConfig plat = AdTestKit.plat(VungleInterstitialAdapter.ADPLAT_ID, "appId,placement1", AdsBidType.WTF);
        InterstitialCoreListener printer = new InterstitialCoreListener() {
            @Override public void onBidPrice(BaseInterstitialAdapter a) { System.out.println("bid price " + a.getBidAdPrice()); }
            @Override public void onReceiveAdSuccess(BaseInterstitialAdapter a) {
                System.out.println("loaded, showing");
                // The show is started from the success callback, as the core does once an ad is
                // loaded.
                a.startShowAd();
            }
            @Override public void onReceiveAdFailed(BaseInterstitialAdapter a, String msg) { System.out.println("failed: " + msg); }
            @Override public void onClickAd(BaseInterstitialAdapter a) { System.out.println("clicked"); }
            @Override public void onCloseAd(BaseInterstitialAdapter a) { System.out.println("closed"); }
            @Override public void onShowAd(BaseInterstitialAdapter a) { System.out.println("shown"); }
        };
        // Looked up through the constructor with these four parameter types; a class without it
        // throws NoSuchMethodException.
        BaseInterstitialAdapter adapter = (BaseInterstitialAdapter) Class.forName("com.jh.adapters.VungleInterstitialAdapter")
                .getConstructor(Context.class, AdzConfig.class, AdPlatConfig.class, InterstitialCoreListener.class)
                .newInstance(activity, zone, plat, printer);
        System.out.println("handle " + adapter.getClass().getSimpleName());
        adapter.handle(plat.platId);
        // Gives the load and the show 1000 ms of main-looper time before the click.
        AdTestKit.advance(1000);
        com.vungle.ads.StandInControl.click("placement1");
        // Gives the timed steps after the click another 2000 ms, so any later events print before
        // the test ends.
        AdTestKit.advance(2000);
    }
}
