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
}
