package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxAd (the AppLovin SDK is not served here): the data of a loaded
 * ad. No ad ever loads in this build, so nothing implements it here.
 */
public interface MaxAd {

    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    String getPlacement();
}
