package com.telrabex.securityapp.base;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import unnamed.AdRevenueEvent;
import unnamed.AdRevenueTracker;

/**
 * Sends one event tagged applovin_max_sdk for each paid impression. A null ad still produces and
 * tracks an event.
 */
public final class AdRevenueLogger implements MaxAdRevenueListener {

    public static final AdRevenueLogger INSTANCE = new AdRevenueLogger();

    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        AdRevenueEvent event = new AdRevenueEvent("applovin_max_sdk");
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
        AdRevenueTracker.track(event);
    }

}
