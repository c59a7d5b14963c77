package config;

import com.utils.AdsBidType;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One ad network entry of an ad zone: its platform id and its comma-separated ad ids.
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals;
    public double percent;
    public int priority;
    public int groupId;
    public double price;
    public List<VirIds> admobPlatVirIds;
    /**
     * How this platform is asked for an ad: waterfall unless the config says C2S or S2S.
     */
    public AdsBidType bidType = AdsBidType.WTF;
}
