package com.adjust.sdk;

/**
 * Stand-in for Adjust's AdjustAdRevenue (the Adjust attribution service is not reached from
 * here): one paid ad impression, tagged with the ad SDK it came from, with its revenue and where
 * it was shown.
 */
public class AdjustAdRevenue {

    public final String source;
    public Double revenue;
    public String currency;
    public String network;
    public String unit;
    public String placement;

    public AdjustAdRevenue(String source) {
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
