package net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import utils.LogUtil;

/**
 * Posts a body as JSON on a background thread and hands the parsed reply, or the failure, to the
 * callback on the main thread.
 */
public class HttpClient {
    /**
     * System property prefix: "net.baseUrl.<given base url>" replaces that base url, e.g.
     * -Dnet.baseUrl.https://pay.server.example:8609=http://127.0.0.1:8609
     */
    public static final String BASE_URL_PROPERTY = "net.baseUrl.";
    private static final int TIMEOUT_MS = 15000;
    private static final Gson GSON = new Gson();

    public static <T> void post(Object body, String baseUrl, String path, Type type, ResponseCallback<T> cb) {
        String url = System.getProperty(BASE_URL_PROPERTY + baseUrl, baseUrl) + path;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                    // getInputStream throws for an error status
                    try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                        T result = GSON.fromJson(in, type);
                        main.post(() -> cb.onSuccess(result));
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                LogUtil.LogE("HttpClient post " + url + " failed: " + e);
                main.post(() -> cb.onFailure(e));
            }
        }, "HttpClient").start();
    }
}
