package gson.config.bean.local;

/**
 * A virtual child id: a sub-network of a mediation platform and its own ad id.
 */
public class VirIds {
    public int bidding;
    public int platformId;
    public int adzPlat;
    public String virId;

    public int getBidding() {
        return bidding;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }
}
