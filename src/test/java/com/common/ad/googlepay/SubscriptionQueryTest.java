/*
 * Checks SubscriptionQuery.querySubscriptions against PayServerStandIn: the request body it sends,
 * the state it returns for each item, and a failure when nothing listens. setUp starts a server
 * and sets the pay server property to its base URL. tearDown stops the server and clears the
 * property, so each test starts from a fresh server and no value reaches later tests. Callbacks
 * arrive through the main looper, which query() runs by hand.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;

import base.AppContextHolder;
import device.DbtIdProvider;
import net.HttpClient;
import net.ResponseCallback;
import payserver.PayServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionQueryTest {
    /**
     * The property name is HttpClient.BASE_URL_PROPERTY followed by the pay server URL; setUp
     * gives it the PayServerStandIn base URL as its value.
     */
    private static final String PAY_SERVER = HttpClient.BASE_URL_PROPERTY + "https://pay.server.example:8609";
    private static final String VIP = "sub.vip", NOADS = "sub.noads";
    private PayServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = new PayServerStandIn();
        System.setProperty(PAY_SERVER, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(PAY_SERVER);
    }

    /** Runs the query and the main looper until the callback has run; its response or failure. */
    private Object query() throws InterruptedException {
        // Uses a one-slot array because the anonymous callback can only write through an
        // effectively final local.
        Object[] result = new Object[1];
        SubscriptionQuery.querySubscriptions(
                Arrays.asList(new QuerySubsRequest.QueryItem(VIP), new QuerySubsRequest.QueryItem(NOADS)),
                new ResponseCallback<QuerySubsResponse>() {
                    public void onSuccess(QuerySubsResponse response) { result[0] = response; }
                    public void onFailure(Exception error) { result[0] = error; }
                });
        // Under Robolectric the main looper runs only when idled, so this loop idles it every 10
        // ms until a callback has stored a result or 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test when neither callback ran in time, instead of returning null.
        assertNotNull("callback ran", result[0]);
        return result[0];
    }

    private static boolean subscribed(QuerySubsResponse response, String sku) {
        // findFirst().get() throws when the response has no item with that sku, which also fails
        // the test.
        return response.getSpList().stream().filter(i -> sku.equals(i.getSku())).findFirst().get().isSubscribed();
    }

    @Test
    public void queryReachesServerAndReturnsEachItemsState() throws Exception {
        Context ctx = AppContextHolder.getContext();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        // Called after ANDROID_ID is set, so the id it reads is the one later expected in the
        // request's deviceId field.
        AppContextHolder.getDeviceId(true);

        QuerySubsResponse response = (QuerySubsResponse) query();
        assertEquals(2, response.getSpList().size());
        assertFalse(subscribed(response, VIP));
        assertFalse(subscribed(response, NOADS));
        JsonObject sent = JsonParser.parseString(server.getLastRequestBody()).getAsJsonObject();
        assertEquals("com.game.host", sent.get("pkg").getAsString());
        // Items are sent in the order given to querySubscriptions: VIP first, then NOADS.
        assertEquals(VIP, sent.getAsJsonArray("spList").get(0).getAsJsonObject().get("sku").getAsString());
        assertEquals(NOADS, sent.getAsJsonArray("spList").get(1).getAsJsonObject().get("sku").getAsString());
        assertEquals(DbtIdProvider.getDbtId(ctx), sent.get("dbtId").getAsString());
        assertEquals("1001", sent.get("gameId").getAsString());
        assertEquals("google", sent.get("chnl").getAsString());
        assertEquals("1.0", sent.get("appVer").getAsString());
        assertEquals("1.0", sent.get("instVer").getAsString());
        assertEquals(Build.MODEL, sent.get("model").getAsString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), sent.get("osVer").getAsString());
        assertEquals("android-id-1", sent.get("deviceId").getAsString());

        // Only NOADS changes, so the second query shows that each item's state is reported on its
        // own.
        server.markSubscribed(NOADS);
        response = (QuerySubsResponse) query();
        assertFalse(subscribed(response, VIP));
        assertTrue(subscribed(response, NOADS));
    }

    @Test
    public void unreachableServerReachesCallbackAsFailure() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; closing the socket leaves nothing
        // listening on it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Replaces the address set in setUp; tearDown still stops the server and clears the
        // property.
        System.setProperty(PAY_SERVER, "http://127.0.0.1:" + port);
        // The connection fails, and that failure must reach onFailure as an Exception rather than
        // be thrown out of the call.
        assertTrue(query() instanceof Exception);
    }
}
