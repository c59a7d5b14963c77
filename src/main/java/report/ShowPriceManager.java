/*
 * Pairs each ad zone's show id with the price of its show, so the price is reported against that
 * id. saveShowPrice only parks a price under its adzId. setShowIdValue records the id, takes any
 * parked price out of the map and hands both to reportPrice, which writes them to the log. Both
 * maps are concurrent, so the two calls may come from different threads in either order.
 */
package report;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utils.LogUtil;

/**
 * Prices of mediated shows, paired with the show id of their ad zone. A price that comes before
 * the show id is kept under the adzId and sent when the id arrives.
 */
public class ShowPriceManager {
    private static volatile ShowPriceManager instance;
    /**
     * Holds the latest show id per adzId; a later setShowIdValue for the same zone overwrites it.
     */
    private final Map<String, String> showIds = new ConcurrentHashMap<>();
    private final Map<String, String> showPrices = new ConcurrentHashMap<>();

    public static ShowPriceManager getInstance() {
        if (instance == null) {
            synchronized (ShowPriceManager.class) {
                if (instance == null) {
                    instance = new ShowPriceManager();
                }
            }
        }
        return instance;
    }

    public String getShowIdValue(String adzId) {
        return adzId == null ? null : showIds.get(adzId);
    }

    /**
     * Keeps the show id of an ad zone, and sends a price saved for it before.
     */
    public void setShowIdValue(String adzId, String showId) {
        if (adzId == null || TextUtils.isEmpty(showId)) {
            return;
        }
        showIds.put(adzId, showId);
        // Uses remove rather than get, so a parked price is reported once; a price saved after
        // this call waits for the next setShowIdValue of that zone.
        String price = showPrices.remove(adzId);
        if (price != null) {
            // A price sent from here always carries an empty pid.
            reportPrice(showId, price, "");
        }
    }

    public void saveShowPrice(String adzId, String price) {
        if (adzId != null && price != null) {
            showPrices.put(adzId, price);
        }
    }

    public void reportPrice(String showId, String price, String pid) {
        LogUtil.LogD("ShowPriceManager reportPrice showId=" + showId + " price=" + price + " pid=" + pid);
    }
}
