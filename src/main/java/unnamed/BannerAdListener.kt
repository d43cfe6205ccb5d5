/*
 * Because hide sets GONE, a banner with no ad takes no layout space until a later load succeeds.
 */
package unnamed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Shows the banner once an ad is loaded and hides it when none comes.
 */
class BannerAdListener(private val adView: AdView) : AdListener() {
    override fun onAdLoaded() {
        adView.show()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        adView.hide()
    }
}
