/*
 * A lazily created singleton that maps a child pid to the last auction outcome saved for it.
 * saveBiddingPrice must come before reportPrice for the same pid, or the report is logged with no
 * price record attached. reportPrice only reads and logs, never removes, so a record stays until a
 * later save for that pid replaces it.
 */
package bidding;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utils.LogUtil;

/**
 * Auction results of the child networks of a mediation unit. The result of a shown ad is saved
 * under its child pid, and goes with the price reported for that pid when the revenue comes.
 */
public class BiddingPriceManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BiddingPriceManager instance;
    /**
     * ConcurrentHashMap rejects null keys, which is why saveBiddingPrice drops a null childPid and
     * reportPrice skips the lookup for a null reportPid.
     */
    private final Map<String, BiddingPrice> biddingPrices = new ConcurrentHashMap<>();

    public static BiddingPriceManager getInstance() {
        if (instance == null) {
            synchronized (BiddingPriceManager.class) {
                if (instance == null) {
                    instance = new BiddingPriceManager();
                }
            }
        }
        return instance;
    }

    private static class BiddingPrice {
        final double adPrice;
        final double losePrice;
        final String losePlat;

        BiddingPrice(double adPrice, double losePrice, String losePlat) {
            this.adPrice = adPrice;
            this.losePrice = losePrice;
            this.losePlat = losePlat;
        }

        @Override
        public String toString() {
            return "adPrice=" + adPrice + " losePrice=" + losePrice + " losePlat=" + losePlat;
        }
    }

    public void saveBiddingPrice(String childPid, double adPrice, double losePrice, String losePlat) {
        if (childPid == null) {
            return;
        }
        biddingPrices.put(childPid, new BiddingPrice(adPrice, losePrice, losePlat));
    }

    public void reportPrice(String reportPid, String price, String pid) {
        BiddingPrice bid = reportPid == null ? null : biddingPrices.get(reportPid);
        LogUtil.LogD("BiddingPriceManager reportPrice reportPid=" + reportPid + " price=" + price + " pid=" + pid
                + (bid == null ? "" : " " + bid));
    }

    /**
     * A child network's creative id comes with its own bid response, which no code here
     * receives, so none is known.
     */
    public String getCreativeId(String reportPid) {
        return "";
    }
}
