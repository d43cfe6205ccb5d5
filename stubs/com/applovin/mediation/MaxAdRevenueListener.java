package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAdRevenueListener (the AppLovin SDK is not served here): called
 * for a paid impression, which never happens in this build since no ad loads.
 */
public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
