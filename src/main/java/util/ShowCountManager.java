/*
 * Keeps in-memory counters in a concurrent map behind a lazily created singleton; they start from
 * zero in every process.
 */
package util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts per key for this run of the app. The ad base counts under "adzId_platId_type"
 * (0 request, 1 fill, 2 show); the interstitial ranking reads the show count.
 */
public class ShowCountManager {
    private static volatile ShowCountManager instance;
    private final Map<String, Double> counts = new ConcurrentHashMap<>();

    public static ShowCountManager getInstance() {
        if (instance == null) {
            synchronized (ShowCountManager.class) {
                if (instance == null) {
                    instance = new ShowCountManager();
                }
            }
        }
        return instance;
    }

    public void addNumCount(String key) {
        // merge is atomic on ConcurrentHashMap, so parallel calls for one key never lose an
        // increment: two calls for "z1_7_2" leave 2.0.
        counts.merge(key, 1d, Double::sum);
    }

    /**
     * The count of key, 0 when nothing was counted.
     */
    public Double getNumCount(String key) {
        // Never returns null, so callers can unbox the result directly.
        Double num = counts.get(key);
        return num == null ? 0d : num;
    }
}
