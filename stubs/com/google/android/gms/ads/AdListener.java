package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the Google Mobile Ads SDK is not served here): the
 * callbacks of an AdView. In this build only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
