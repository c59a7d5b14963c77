/*
 * Stand-in for the pay server (billing service) that SubscriptionQuery asks for subscription
 * states. A loopback HTTP server: every queried item is answered as not subscribed unless the
 * caller marked it subscribed through markSubscribed.
 */
package payserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds a free loopback port on construction and answers one path: a POST body is recorded and
 * each sku in its spList comes back with a subscribed flag from the marked set. Other methods get
 * 405 and an unreadable body gets 400, both with an empty JSON object.
 */
public class PayServerStandIn {
    public static final String QUERY_SUB_STATUS_PATH = "/PayServer/publish/querySubStatus.do";

    private final HttpServer server;
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private volatile String lastRequestBody;

    public PayServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(QUERY_SUB_STATUS_PATH, this::querySubStatus);
        server.start();
    }

    /** The address to put in place of the real pay server's. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void markSubscribed(String sku) {
        subscribed.add(sku);
    }

    /** The JSON body of the last query, null before the first. */
    public String getLastRequestBody() {
        return lastRequestBody;
    }

    public void stop() {
        server.stop(0);
    }

    private void querySubStatus(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastRequestBody = body;
            try {
                JsonArray states = new JsonArray();
                JsonElement items = JsonParser.parseString(body).getAsJsonObject().get("spList");
                if (items != null && items.isJsonArray()) {
                    for (JsonElement item : items.getAsJsonArray()) {
                        String sku = item.getAsJsonObject().get("sku").getAsString();
                        JsonObject state = new JsonObject();
                        state.addProperty("sku", sku);
                        state.addProperty("subscribed", subscribed.contains(sku));
                        states.add(state);
                    }
                }
                reply.add("spList", states);
            } catch (RuntimeException e) {
                status = 400;
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
