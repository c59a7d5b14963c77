package config;

import java.util.Map;

/**
 * One ad zone (a placement of the game) as the mediation config gives it.
 */
public class AdzConfig {
    public String adzId;
    public String adzCode;
    public int adzType;
    /**
     * Smallest revenue per ad network (adzPlat as text) whose purchase event is reported.
     */
    public Map<String, Double> priceFilterMap;
    /**
     * 0 turns AdMob's mediation adapter initialisation off.
     */
    public int admobMediationAutoInit = 1;
    /**
     * How long, in ms, a request may take before it counts as failed, and a show before it
     * counts as failed to start.
     */
    public int reqOutTime = 10000;
    public int showOutTime = 10000;
}
