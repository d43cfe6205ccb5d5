package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's MaxInterstitialAd (the AppLovin SDK is not served here). There is no
 * ad network in this build: loadAd reports onAdLoadFailed on the main looper, as the SDK's
 * callbacks come, isReady stays false and showAd shows nothing.
 */
public class MaxInterstitialAd {

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * The activity is neither kept nor used by this stub, unlike the SDK, which shows the
     * interstitial in it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (listener != null) {
                // 204 is the SDK's no-fill code (MaxErrorCode.NO_FILL).
                listener.onAdLoadFailed(adUnitId, new MaxError() {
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

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        // Never ready: there is nothing to show.
    }
}
