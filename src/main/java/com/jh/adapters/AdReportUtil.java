/*
 * Finds the pid a MAX fill's revenue is reported under by passing the winning network's name,
 * placement and ad unit to MaxBiddingHelper. isBidding only goes into the debug log.
 */
package com.jh.adapters;

import com.applovin.mediation.MaxAd;

import config.AdzConfig;
import utils.LogUtil;
import utils.MaxBiddingHelper;

/**
 * The pid a MAX fill's revenue is reported under.
 */
public class AdReportUtil {
    /**
     * The child placement of the winning network, resolved as the adapters resolve it on load, so
     * the revenue meets the bidding price saved under it at show. The same in waterfall and bidding.
     */
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        // A null network name becomes an empty string, so the helper and the log always get a
        // string.
        String networkName = ad.getNetworkName() == null ? "" : ad.getNetworkName();
        String pid = MaxBiddingHelper.getInstance().getMaxBiddingReportPid(networkName, ad.getNetworkPlacement(),
                adzConfig, ad.getAdUnitId());
        LogUtil.LogDByDebug("AdReportUtil reportPid " + pid + " network " + networkName + " bidding " + isBidding);
        return pid;
    }
}
