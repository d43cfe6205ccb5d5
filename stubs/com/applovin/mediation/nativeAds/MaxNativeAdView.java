package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AppLovin MAX's MaxNativeAdView (the AppLovin SDK is not served here): the view a
 * loaded native ad is rendered in. No native ad loads in this build.
 */
public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }
}
