package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (the Google Mobile Ads SDK is not served here): an ad
 * request with no options.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
