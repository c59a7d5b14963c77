/*
 * Exercises the SDK init managers and the adapters that start them, each from a singleton cleared
 * by reflection. A manager takes listeners through initSDK, runs one SDK init and hands its
 * outcome to every waiting listener. The tests record those callbacks as name-and-result strings.
 * Privacy is checked by writing the age-restricted flag into ConfigStore, calling
 * updatePrivacyStates and reading back what the SDK was told through its StandInControl. That is
 * done first before init, where nothing may arrive, then after init for both values.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.ads.UnityAds;
import com.vungle.ads.VungleAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import base.AppContextHolder;
import store.ConfigStore;
import utils.UserUtil;

/**
 * The init managers and the SDK-init adapters against the stand-ins. Each test starts from a new
 * manager (the singleton dropped), so init really runs whatever ran before in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private final Application app = (Application) AppContextHolder.getContext();
    private final List<String> events = new ArrayList<>();

    /**
     * Nulls the static field named instance so the next getInstance builds a new manager. Each
     * manager class must have a field of that name, or getDeclaredField throws.
     */
    private static void fresh(Class<?> manager) throws Exception {
        java.lang.reflect.Field f = manager.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Each callback becomes name, outcome and the result's string form, so "c ok " is a success
     * whose result prints as empty.
     */
    private AbstractSdkInitManager.SdkInitListener listener(String name) {
        return new AbstractSdkInitManager.SdkInitListener() {
            @Override public void onInitSucceed(Object result) { events.add(name + " ok " + result); }
            @Override public void onInitFail(Object error) { events.add(name + " fail " + error); }
        };
    }

    /**
     * Stores the flag that every privacy push in these tests is expected to forward.
     */
    private static void age(boolean restricted) {
        ConfigStore.getInstance().putBoolean(UserUtil.KEY_AGE_RESTRICTED, restricted);
    }

    @Test
    public void initOnceWithFirstIdAndWaitersShareTheOutcome() throws Exception {
        fresh(UnitySdkManager.class);
        UnitySdkManager m = UnitySdkManager.getInstance();
        com.unity3d.ads.StandInControl.failNextInit("down");
        m.initSDK(app, "game1", listener("a"));
        // The second call comes while the first init is pending. It neither replaces FIRSTID nor
        // gets an answer before the drain.
        m.initSDK(app, "game2", listener("b"));
        assertEquals("game1", m.FIRSTID);
        assertTrue(events.isEmpty());
        AdTestKit.drain();
        // one init ran: had the second asked again, it would have succeeded
        assertEquals(List.of("a fail down", "b fail down"), events);
        // A failed init leaves the manager uninitialised and keeps the error, which getError
        // returns as INTERNAL_ERROR while the listeners got its message.
        assertFalse(m.isInit());
        assertEquals(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, m.getError());

        // After a failure, a new call starts a new init and takes its id as FIRSTID. Once that
        // init has succeeded, a later call is answered at once, without a drain.
        m.initSDK(app, "game3", listener("c"));
        AdTestKit.drain();
        m.initSDK(app, "game4", listener("d"));
        assertEquals(List.of("a fail down", "b fail down", "c ok ", "d ok "), events);
        assertEquals("game3", m.FIRSTID);
    }

    @Test
    public void inmobiDelayedInitSkipsTheStart() throws Exception {
        fresh(InmobiSdkManager.class);
        com.inmobi.ads.StandInControl.reset();
        // With the delay flag set, initAdsSdk leaves InMobi unstarted and no consent is passed to
        // it.
        ConfigStore.getInstance().putBoolean("inmobi_initsdk_delay", true);
        new InmobiAdapter().initAdsSdk(app, "account");
        AdTestKit.drain();
        assertFalse(InmobiSdkManager.getInstance().isInit());
        assertNull(com.inmobi.ads.StandInControl.getConsent());
    }

    /** push null: the network has none; the init adapters push only once initialised. */
    private record Net(Class<?> manager, Runnable init, Runnable push, BooleanSupplier initialised,
                       Supplier<Boolean> childDirected) {
    }

    /**
     * Each network is initialised through the stand-in, gets no privacy push before that (AdMob,
     * which has no init adapter, aside), and then gets the age-restricted flag that UserUtil reads.
     */
    @Test
    public void networksInitAndPushPrivacy() throws Exception {
        // Set true before any manager is built, for the ApplovinSdkManager entry below.
        ConfigStore.getInstance().putBoolean(ApplovinSdkManager.INIT_AT_START_KEY, true);
        InmobiAdapter inmobi = new InmobiAdapter();
        SplashInitAdapter vungle = new SplashInitAdapter();
        SinglePlatformAdsAdapter ironSource = new SinglePlatformAdsAdapter();
        DualPlatformAdsAdapter unity = new DualPlatformAdsAdapter();
        MultiPlatformAdsAdapter max = new MultiPlatformAdsAdapter();
        // A one-slot array lets the AdMob listener lambda keep its result for the initialised
        // check.
        Object[] admobResult = new Object[1];
        // Each entry gives the manager to clear, how to start it, how to push privacy, how to see
        // that the SDK started, and how to read the child-directed value the SDK now holds. A null
        // reading means nothing was set.
        Net[] nets = {
                new Net(AdvApiManager.class, () -> new AdvApiAppAdapter().initAdsSdk(app, "api"), null,
                        api.StandInControl::isInitialized, null),
                new Net(InmobiSdkManager.class, () -> inmobi.initAdsSdk(app, "account"), inmobi::updatePrivacyStates,
                        () -> com.inmobi.ads.StandInControl.getConsent() != null,
                        com.inmobi.ads.StandInControl::getAgeRestricted),
                new Net(VungleInitManager.class, () -> vungle.initAdsSdk(app, "vapp"), vungle::updatePrivacyStates,
                        () -> VungleAds.getBiddingToken(app).startsWith("vungle-vapp-"),
                        com.vungle.ads.StandInControl::getCoppa),
                new Net(IronSourceManager.class, () -> ironSource.initAdsSdk(app, "iskey"), ironSource::updatePrivacyStates,
                        () -> com.ironsource.mediationsdk.StandInControl.getMetaData("is_child_directed") != null,
                        () -> bool(com.ironsource.mediationsdk.StandInControl.getMetaData("is_child_directed"))),
                new Net(UnitySdkManager.class, () -> unity.initAdsSdk(app, "game"), unity::updatePrivacyStates,
                        UnityAds::isInitialized,
                        () -> (Boolean) com.unity3d.ads.StandInControl.getMetaData("user.nonbehavioral")),
                new Net(ApplovinSdkManager.class, () -> {
                    // The unit is added before init, and only the part before the comma, maxUnit,
                    // is expected among the SDK's init ad unit ids.
                    max.addUnitId(657, "maxUnit,x", null);
                    max.initAdsSdk(app, "");
                }, max::updatePrivacyStates,
                        () -> AppLovinSdk.getInstance(app).getInitAdUnitIds().contains("maxUnit"),
                        () -> AppLovinPrivacySettings.isAgeRestrictedUser(app)),
                new Net(AdmobInitManager.class, () -> AdmobInitManager.getInstance().initSDK(app, "",
                        new AbstractSdkInitManager.SdkInitListener() {
                            @Override public void onInitSucceed(Object result) { admobResult[0] = result; }
                            @Override public void onInitFail(Object error) { }
                        }), () -> AdmobInitManager.getInstance().updatePrivacyStates(),
                        () -> admobResult[0] instanceof InitializationStatus, () -> {
                    // A tag of -1 reads as null, 1 as true and any other value as false, matching
                    // the Boolean the other entries return.
                    int tag = MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment();
                    return tag == -1 ? null : tag == 1;
                }),
        };
        // All controls are reset after the entries are built and before any init, so no earlier
        // test's consent, metadata or fills count here.
        com.applovin.sdk.StandInControl.reset();
        com.google.android.gms.ads.StandInControl.reset();
        com.inmobi.ads.StandInControl.reset();
        com.ironsource.mediationsdk.StandInControl.reset();
        com.unity3d.ads.StandInControl.reset();
        com.vungle.ads.StandInControl.reset();
        for (Net net : nets) {
            String name = net.manager().getSimpleName();
            fresh(net.manager());
            // The early push is tried with the flag true, so a network that took it before init
            // would read as child-directed.
            if (net.push() != null && net.manager() != AdmobInitManager.class) {
                age(true);
                net.push().run();
                assertFalse(name + " pushed before init", Boolean.TRUE.equals(net.childDirected().get()));
                age(false);
            }
            net.init().run();
            AdTestKit.drain();
            // getInstance is called by reflection, so one loop serves every manager class.
            AbstractSdkInitManager m = (AbstractSdkInitManager) net.manager().getMethod("getInstance").invoke(null);
            assertTrue(name + " init", m.isInit() && net.initialised().getAsBoolean());
            if (net.push() != null) {
                age(true);
                net.push().run();
                // Pushing true and then false shows the value follows the flag each time instead
                // of keeping the first one pushed.
                assertEquals(name + " push", Boolean.TRUE, net.childDirected().get());
                age(false);
                net.push().run();
                assertEquals(name + " push", Boolean.FALSE, net.childDirected().get());
            }
        }
    }

    /**
     * An absent metadata value stays null, so "not pushed" stays apart from false.
     */
    private static Boolean bool(String s) {
        return s == null ? null : Boolean.valueOf(s);
    }
}
