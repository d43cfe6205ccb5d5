/*
 * Forwards each paid ad revenue callback from AppLovin MAX to Adjust as an ad revenue event,
 * through one shared stateless listener instance.
 */
package com.telrabex.securityapp.base;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public final class AdRevenueLogger implements MaxAdRevenueListener {

    public static final AdRevenueLogger INSTANCE = new AdRevenueLogger();

    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        // The source string identifies MAX mediation to Adjust. The event is tracked even when ad
        // is null, and then it carries no revenue, network, unit or placement.
        AdjustAdRevenue event = new AdjustAdRevenue("applovin_max_sdk");
        if (ad != null) {
            // MAX reports revenue in US dollars.
            event.setRevenue(ad.getRevenue(), "USD");
        }
        if (ad != null) {
            event.setAdRevenueNetwork(ad.getNetworkName());
        }
        if (ad != null) {
            event.setAdRevenueUnit(ad.getAdUnitId());
        }
        if (ad != null) {
            event.setAdRevenuePlacement(ad.getPlacement());
        }
        Adjust.trackAdRevenue(event);
    }

}
