package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' AdView (the Google Mobile Ads SDK is not served here). There is
 * no ad network in this build: loadAd reports onAdFailedToLoad on the main looper, as the SDK's
 * callbacks come, and the view stays empty.
 */
public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored, and no check is made that a size and unit id were set, unlike the
     * SDK's loadAd, which throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            if (adListener != null) {
                // 3 is the SDK's no-fill code (AdRequest.ERROR_CODE_NO_FILL).
                adListener.onAdFailedToLoad(new LoadAdError(3, "No ad available: there is no ad network in this build"));
            }
        });
    }
}
