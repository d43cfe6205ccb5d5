package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's MaxNativeAdListener (the AppLovin SDK is not served here): the
 * callbacks of a MaxNativeAdLoader. In this build only onNativeAdLoadFailed is ever called.
 */
public abstract class MaxNativeAdListener {

    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }
}
