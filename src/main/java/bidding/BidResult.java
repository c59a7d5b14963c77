/*
 * A mutable value object for one server-side bid. The request fields are set through chained
 * setters and are read back only by toString. The response fields have both setters and getters.
 * Nothing is validated: an unset int stays 0 and an unset string stays null.
 */
package bidding;

/**
 * One bid. An adapter fills the request part (the setters return this, so they chain) for the
 * mediation core's S2S bid server; the server's answer comes back in the response part.
 */
public class BidResult {
    // request
    private String appId;
    private String placementId;
    private String platId;
    private String adzTag;
    /**
     * instl and adzType are plain ints; no range is checked anywhere here.
     */
    private int instl;
    private String token;
    private String zKey;
    private int adzType;
    // response
    private String payLoad;
    /**
     * Stays 0.0 until setPrice runs, and getPrice cannot tell that apart from a real zero bid.
     */
    private double price;
    private String nurl;
    private String lurl;

    public BidResult setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidResult setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidResult setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidResult setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidResult setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidResult setToken(String token) {
        this.token = token;
        return this;
    }

    public BidResult setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidResult setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidResult setPayLoad(String payLoad) {
        this.payLoad = payLoad;
        return this;
    }

    public BidResult setPrice(double price) {
        this.price = price;
        return this;
    }

    public BidResult setNurl(String nurl) {
        this.nurl = nurl;
        return this;
    }

    public BidResult setLurl(String lurl) {
        this.lurl = lurl;
        return this;
    }

    /**
     * The ad markup the network loads the won ad from.
     */
    public String getPayLoad() {
        return payLoad;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Win notice url.
     */
    public String getNurl() {
        return nurl;
    }

    /**
     * Loss notice url.
     */
    public String getLurl() {
        return lurl;
    }

    @Override
    public String toString() {
        // Leaves out payLoad, nurl and lurl, so a logged bid shows the request side plus the price
        // only.
        return "BidResult appId=" + appId + " placementId=" + placementId + " platId=" + platId + " adzTag=" + adzTag
                + " instl=" + instl + " token=" + token + " zKey=" + zKey + " adzType=" + adzType + " price=" + price;
    }
}
