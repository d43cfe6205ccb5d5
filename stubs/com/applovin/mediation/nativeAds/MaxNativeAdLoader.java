package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's MaxNativeAdLoader (the AppLovin SDK is not served here). There is no
 * ad network in this build: loadAd reports onNativeAdLoadFailed on the main looper, as the SDK's
 * callbacks come; after destroy() no callback is made.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener nativeAdListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * The context is neither kept nor used here, unlike the SDK's loader, which builds native ad
     * views with it.
     */
    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (nativeAdListener != null) {
                // 204 is the SDK's no-fill code (MaxErrorCode.NO_FILL).
                nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError() {
                    @Override
                    public int getCode() {
                        return 204;
                    }

                    @Override
                    public String getMessage() {
                        return "No ad available: there is no ad network in this build";
                    }
                });
            }
        });
    }

    /** Releases an ad this loader loaded; none ever is, so there is nothing to release. */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        nativeAdListener = null;
        revenueListener = null;
    }
}
