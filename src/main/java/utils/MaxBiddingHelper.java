/*
 * Holds the virtual ids of each MAX ad unit's child networks, keyed by the unit's pid.
 * setMaxVirIds fills this store and getMaxVirIdsByUnitid searches it; getMaxBiddingReportPid picks
 * the pid a fill is reported under. The map is concurrent and lives in a lazily created singleton,
 * so lists set on one thread are seen on others.
 */
package utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdzConfig;
import gson.config.bean.local.VirIds;

/**
 * Child networks of a MAX ad unit: the pid a child's fill is reported under, and its virtual id.
 */
public class MaxBiddingHelper {
    private static volatile MaxBiddingHelper instance;
    /**
     * The virtual child ids of each MAX ad unit (adPlatConfig.admobPlatVirIds by its pid).
     */
    private final Map<String, List<VirIds>> maxVirIds = new ConcurrentHashMap<>();

    public static MaxBiddingHelper getInstance() {
        if (instance == null) {
            synchronized (MaxBiddingHelper.class) {
                if (instance == null) {
                    instance = new MaxBiddingHelper();
                }
            }
        }
        return instance;
    }

    public void setMaxVirIds(String pid, List<VirIds> virIds) {
        if (pid != null && virIds != null) {
            // Replaces any list stored earlier for the same pid; null arguments are ignored and
            // leave the old list in place.
            maxVirIds.put(pid, virIds);
        }
    }

    /**
     * A child network's fill is reported under its own placement; a fill without one (MAX's own)
     * under the MAX pid.
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig, String pid) {
        // networkName and adzConfig only go into the debug log; the choice rests on
        // networkPlacement alone, so an empty or null placement gives pid back.
        String reportPid = TextUtils.isEmpty(networkPlacement) ? pid : networkPlacement;
        LogUtil.LogDByDebug("getMaxBiddingReportPid " + networkName + " adzId " + (adzConfig == null ? null : adzConfig.adzId) + " : " + reportPid);
        return reportPid;
    }

    /**
     * The virtual id of the MAX unit pid whose virId is childPid, null when none.
     */
    public VirIds getMaxVirIdsByUnitid(String childPid, String pid) {
        List<VirIds> list = pid == null ? null : maxVirIds.get(pid);
        // A pid with no stored list, or a null childPid, gives null without a search.
        if (list == null || childPid == null) {
            return null;
        }
        for (VirIds virIds : list) {
            // Searches the list in order; if several entries share a virId, the first one is
            // returned.
            if (childPid.equals(virIds.virId)) {
                return virIds;
            }
        }
        return null;
    }
}
