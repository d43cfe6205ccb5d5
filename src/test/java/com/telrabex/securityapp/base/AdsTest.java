/*
 * Checks the ad wiring at startup. The banner and native loader are set up from saved app details,
 * the interstitial retries back off on the screen-lock tab, and three ad callbacks report revenue.
 * Each test starts from cleared settings, an empty tracker event list, a zero ad cap and the
 * overlay permission granted.
 */
package com.telrabex.securityapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.faceid.lockapp.R;
import com.google.android.gms.ads.AdView;
import com.telrabex.securityapp.view.activity.MainActivity;
import com.telrabex.securityapp.view.fragment.AppLockFragment;
import com.telrabex.securityapp.view.fragment.ScreenLockFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import unnamed.AdCounter;
import unnamed.LockSettings;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void clear() {
        LockSettings.preferences.edit().clear().commit();
        Adjust.events.clear();
        // Reset by hand because the field is static and would otherwise carry over between tests.
        AdCounter.max = 0;
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        // Two levels down from the activity's first fragment is Home, whose children are the tabs
        // searched by type. The method returns null when no tab of that type exists.
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Banner on (MainActivity), AdView with unit id and showAds as max; no ad -> hidden. */
    @Test
    public void bannerAndNativeAdLoadThroughTheStandIns() {
        // showAds is the string "3" in the JSON, yet it must end up as the int cap 3.
        LockSettings.preferences.edit().putString("app_detail",
                "{\"data\":{\"showAds\":\"3\",\"dataAds\":{\"admob_banner\":\"banner-1\"}}}").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2100);
        assertEquals(Boolean.TRUE, activity.getMainViewModel().bannerVisible.getValue());
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.lytBannerAd)).getChildAt(0);
        assertEquals("banner-1", banner.getAdUnitId());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(3, AdCounter.max);
        assertNotNull(tab(activity, AppLockFragment.class).nativeAdLoader);
        // No native ad gets added, so the layout stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_layout_applovin)).getChildCount());
    }

    /** Interstitial retries after 2, 4, 8 ... s, capped at 64 s; a load resets; revenue tracked with its data. */
    @Test
    public void interstitialRetryBacksOffAndRevenueIsTracked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2100);
        ((ViewPager2) activity.findViewById(R.id.vpgHome)).setCurrentItem(1, false);
        // After switching to tab 1 without animation and running due tasks, the screen-lock tab is
        // up and its attempt count is already 1.
        shadowOf(Looper.getMainLooper()).idle();
        ScreenLockFragment screenLock = tab(activity, ScreenLockFragment.class);
        assertEquals(1, screenLock.retryAttempt, 0);
        // Failure times in seconds from the tab switch; the gaps are 2, 4, 8, 16, 32, 64 and 64,
        // and the last gap shows the cap.
        long[] failures = {2, 6, 14, 30, 62, 126, 190};
        long now = 0;
        for (int i = 0; i < failures.length; i++) {
            // For failure i the clock stops 100 ms short, where the count is still i+1, and 200 ms
            // later it is i+2. For example, i=1 idles 3800 ms, from 2100 to 5900, then goes on to
            // 6100.
            idleFor(failures[i] * 1000 - 100 - now);
            assertEquals(i + 1, screenLock.retryAttempt, 0);
            idleFor(200);
            assertEquals(i + 2, screenLock.retryAttempt, 0);
            now = failures[i] * 1000 + 100;
        }
        screenLock.onAdLoaded(null);
        assertEquals(0, screenLock.retryAttempt, 0);

        MaxAd ad = new MaxAd() {
            public double getRevenue() { return 0.25; }
            public String getNetworkName() { return "AdMob"; }
            public String getAdUnitId() { return "unit-1"; }
            public String getPlacement() { return "home"; }
        };
        screenLock.onAdRevenuePaid(ad);
        tab(activity, AppLockFragment.class).onAdRevenuePaid(ad);
        AdRevenueLogger.INSTANCE.onAdRevenuePaid(ad);
        // A null ad still records an event, with only its source checked.
        AdRevenueLogger.INSTANCE.onAdRevenuePaid(null);
        assertEquals(4, Adjust.events.size());
        // The first three events come from real ad data and must carry all of its fields.
        for (AdjustAdRevenue e : Adjust.events.subList(0, 3)) {
            assertEquals("applovin_max_sdk 0.25 USD AdMob unit-1 home",
                    e.source + " " + e.revenue + " " + e.currency + " " + e.network + " " + e.unit + " " + e.placement);
        }
        assertEquals("applovin_max_sdk", Adjust.events.get(3).source);
    }
}
