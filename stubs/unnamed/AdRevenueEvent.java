package unnamed;

/**
 * Stand-in for the analytics SDK's ad revenue event (that SDK is not served here): one paid ad
 * impression, tagged with the ad SDK it came from, with its revenue and where it was shown.
 */
public class AdRevenueEvent {

    public final String source;
    public Double revenue;
    public String currency;
    public String network;
    public String unit;
    public String placement;

    public AdRevenueEvent(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String network) {
        this.network = network;
    }

    public void setAdRevenueUnit(String unit) {
        this.unit = unit;
    }

    public void setAdRevenuePlacement(String placement) {
        this.placement = placement;
    }
}
