/*
 * Carries the revenue of one shown ad in AdsRevenueBean, filters it by network platform through
 * AdmobConfig and writes purchase events to the debug log. A caller builds the bean and may set
 * precision and creative ids. It then asks canReportAdmobPurchase whether the revenue passes and
 * hands the bean and the answer to reportMaxAppPurchase.
 */
package utils;

import java.util.Map;

/**
 * Purchase (ad revenue) events. No statistics server is here: an event is written to the log.
 */
public class PurchaseReporter {
    private static volatile PurchaseReporter instance;

    public static PurchaseReporter getInstance() {
        if (instance == null) {
            synchronized (PurchaseReporter.class) {
                if (instance == null) {
                    instance = new PurchaseReporter();
                }
            }
        }
        return instance;
    }

    /**
     * The revenue of one show.
     */
    public static class AdsRevenueBean {
        /**
         * Compared with the filter's minimum exactly as stored, so it must be in the same unit as
         * the filter values.
         */
        public double revenue;
        public int platId;
        public String adzCode;
        public String networkName;
        /**
         * 1 an interstitial shown as a video, -1 a plain interstitial, 0 any other ad.
         */
        public int intToVideo;
        /**
         * Stays 0 unless setPrecisionType is called after construction.
         */
        public int precisionType;
        public String precisionTypeStr;
        public String creativeId;
        public String creativeIdPrimary;

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName) {
            // Sets intToVideo to 0, the value for an ad that is not an interstitial.
            this(revenue, platId, adzCode, networkName, 0);
        }

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName, int intToVideo) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.networkName = networkName;
            this.intToVideo = intToVideo;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        @Override
        public String toString() {
            return "revenue=" + revenue + " platId=" + platId + " adzCode=" + adzCode + " network=" + networkName
                    + " intToVideo=" + intToVideo + " precision=" + (precisionTypeStr != null ? precisionTypeStr : precisionType)
                    + " creativeId=" + creativeId + " creativeIdPrimary=" + creativeIdPrimary;
        }
    }

    /**
     * AdMob's revenue passes the same filter as MAX's, by the platform of the serving network.
     */
    public boolean canReportAdmobPurchase(AdsRevenueBean bean, Map<String, Double> priceFilterMap) {
        // An unknown or empty network name gives platform -1, which is looked up as "-1"; without
        // an entry for that key the revenue is reported.
        return AdmobConfig.canReportPurchase(bean.revenue, AdmobConfig.getAdzPlatByName(bean.networkName), priceFilterMap);
    }

    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean canReport) {
        // Logs the event whatever canReport says; the flag only appears in the log line.
        LogUtil.LogD("reportMaxAppPurchase " + bean + " canReport=" + canReport);
    }
}
