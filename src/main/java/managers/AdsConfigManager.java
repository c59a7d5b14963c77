package managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdzConfig;

/**
 * The ad zone configs the mediation core has been given, by adzId.
 */
public class AdsConfigManager {
    private static volatile AdsConfigManager instance;

    public Map<String, AdzConfig> adzConfigs = new ConcurrentHashMap<>();

    public static AdsConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdsConfigManager.class) {
                if (instance == null) {
                    instance = new AdsConfigManager();
                }
            }
        }
        return instance;
    }
}
