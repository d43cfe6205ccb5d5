/*
 * Screen-lock settings screen: it shows whether the lock is on and which lock type is stored, and
 * sends taps to the wallpaper list, the lock-type setup flow or the system password settings. The
 * switch flips LockSettings and starts or stops ScreenLockService to match. Besides the banner and
 * native ads, one AppLovin MAX interstitial is kept loaded by its own listener callbacks and is
 * shown on every max-th wallpaper tap counted in AdCounter. Paid ad revenue is forwarded to
 * Adjust. All views are reached through getCachedView, so the view hooks only work while the
 * fragment's view exists.
 */
package com.telrabex.securityapp.view.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.faceid.lockapp.R;
import com.telrabex.securityapp.base.BaseFragment;
import com.telrabex.securityapp.service.ScreenLockService;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.AdCounter;
import unnamed.LockSettings;
import unnamed.PasswordType;
import unnamed.PasswordAction;
import unnamed.ViewIds;

public final class ScreenLockFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        MaxAdListener, MaxAdRevenueListener {

    /**
     * Maps a view id to its looked-up View. It is created on first use by getCachedView and
     * emptied when the view is destroyed.
     */
    public HashMap viewCache;
    public MaxInterstitialAd interstitialAd;
    /**
     * Counts interstitial load failures in a row. It is reset to 0 on a successful load and sets
     * the backoff delay in onAdLoadFailed.
     */
    public double retryAttempt;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_screen_lock_v2;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // The fragment is both the switch listener and the click listener, and onClick tells the
        // buttons apart by view id.
        SwitchCompat swtScreenLock = (SwitchCompat) getCachedView(ViewIds.swtScreenLock);
        swtScreenLock.setOnCheckedChangeListener(this);

        LinearLayout btnScreenLockType = (LinearLayout) this.getCachedView(ViewIds.btnScreenLockType);
        btnScreenLockType.setOnClickListener(this);

        LinearLayout btnWallpapers = (LinearLayout) this.getCachedView(ViewIds.btnWallpapers);
        btnWallpapers.setOnClickListener(this);

        LinearLayout btnSystemScreenLock = (LinearLayout) this.getCachedView(ViewIds.btnSystemScreenLock);
        btnSystemScreenLock.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        ImageView imgWallpaper = (ImageView) this.getCachedView(
                ViewIds.imgWallpaper);
        Glide.with(this)
                .load(R.drawable.img_bg_screen_lock)
                .into(imgWallpaper);

        SwitchCompat swtScreenLock = (SwitchCompat) getCachedView(ViewIds.swtScreenLock);
        // Reflects the stored setting each time the view is built.
        swtScreenLock.setChecked(LockSettings.isScreenLockEnabled());

        TextView txtCurrentLockType = (TextView) this.getCachedView(ViewIds.txtCurrentLockType);
        PasswordType screenLockPasswordType = LockSettings.getScreenLockPasswordType();
        txtCurrentLockType.setText(screenLockPasswordType.getDisplayName(
                this.requireContext(),
                true
        ));
    }

    @Override
    public void initObservers() {
        LinearLayout lytBannerAd = (LinearLayout) getCachedView(ViewIds.lytBannerAd);
        loadBannerAd(lytBannerAd);

        FrameLayout nativeApplovin = (FrameLayout) getCachedView(ViewIds.nativeApplovin);
        loadNativeAd(nativeApplovin);

        // A new interstitial is built on each initObservers call. Listeners are attached before
        // loadAd so the first load's callbacks are not lost.
        interstitialAd = new MaxInterstitialAd(getString(R.string.applovin_interstitial_id), requireActivity());
        interstitialAd.setListener(this);
        if (interstitialAd != null) {
            interstitialAd.setRevenueListener(this);
        }
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onClick(View view) {
        incrementAdCounter();
        // The ad-counter step above runs for every click, before the switch on the view id.
        switch (view.getId()) {
            case R.id.btnWallpapers: {
                Log.d("AdDebug", "count= " + AdCounter.count + " , max = " + AdCounter.max + " ");
                // The zero checks keep the modulo below from ever dividing by a zero max.
                if (AdCounter.count != 0 && AdCounter.max != 0) {
                    // Tested before the increment below. With max 3, the ad shows on the taps
                    // where count is 3, 6, 9 and so on. If no ad is ready, the tap just navigates.
                    if (AdCounter.count % AdCounter.max == 0 && interstitialAd != null) {
                        Log.d("AdDebug", "AdDebug showApplovinInterAd ");
                        if (interstitialAd.isReady()) {
                            interstitialAd.showAd();
                        }
                    }
                }
                // The count grows on every wallpaper tap, shown ad or not. Navigation follows
                // showAd at once and does not wait for the ad to close.
                AdCounter.count++;
                NavHostFragment.findNavController(this).navigate(R.id.actScreenLockWallpapersFragment, null);
                break;
            }
            case R.id.btnScreenLockType: {
                // VERIFY is sent only to the pattern and passcode screens; NONE goes to type
                // selection with no action.
                PasswordAction passwordAction = PasswordAction.VERIFY;
                // The lock type picks the screen: choose a type, pattern or passcode
                switch (LockSettings.getScreenLockPasswordType()) {
                    case NONE: {
                        NavController navController = NavHostFragment.findNavController(this);
                        Bundle bundle = new Bundle();
                        // Every branch sets from_screen_lock to true and enable_app_lock to false.
                        bundle.putBoolean("from_screen_lock", true);
                        bundle.putBoolean("enable_app_lock", false);
                        navController.navigate(R.id.actPasswordTypeFragment, bundle);
                        break;
                    }
                    case PATTERN: {
                        NavController navController = NavHostFragment.findNavController(this);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_screen_lock", true);
                        bundle.putString("password_action", passwordAction.name());
                        bundle.putBoolean("enable_app_lock", false);
                        navController.navigate(R.id.actPasswordPatternFragment, bundle);
                        break;
                    }
                    case PASSCODE: {
                        NavController navController = NavHostFragment.findNavController(this);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_screen_lock", true);
                        bundle.putString("password_action", passwordAction.name());
                        bundle.putBoolean("enable_app_lock", false);
                        navController.navigate(R.id.actPasswordPasscodeFragment, bundle);
                        break;
                    }
                    // Any other stored type makes this button do nothing.
                    default:
                        break;
                }
                break;
            }
            case R.id.btnSystemScreenLock: {
                // Opens the system's own screen-lock setup and leaves the app's LockSettings
                // unchanged.
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                this.startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        incrementAdCounter();
        if (view.getId() == R.id.swtScreenLock) {
            SwitchCompat swtScreenLock = (SwitchCompat) this.getCachedView(
                    ViewIds.swtScreenLock);
            // Only a user press changes the setting. Calls to setChecked here and in initViews
            // re-enter this method without isPressed and are ignored.
            if (swtScreenLock.isPressed()) {
                swtScreenLock = (SwitchCompat) this.getCachedView(ViewIds.swtScreenLock);
                // The outcome comes from the stored setting, not from isChecked. Example: stored
                // true, the user taps, so the switch ends unchecked, the setting becomes false and
                // the service is stopped. Stored false ends checked, with the setting true and the
                // service started.
                swtScreenLock.setChecked(false);
                if (LockSettings.isScreenLockEnabled()) {
                    LockSettings.setScreenLockEnabled(false);
                    Context context = this.requireContext();
                    context.stopService(new Intent(context, ScreenLockService.class));
                } else {
                    swtScreenLock = (SwitchCompat) this.getCachedView(ViewIds.swtScreenLock);
                    swtScreenLock.setChecked(true);
                    LockSettings.setScreenLockEnabled(true);
                    ScreenLockService.start(this.requireContext());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache means a recreated view is never served views from the old hierarchy.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onViewDestroyed() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load restarts the backoff at its shortest delay.
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next ad once one is closed, so one can be ready for the next qualifying tap.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Worked delays: the first failure waits 2 s, the second 4 s, the third 8 s, and the sixth
        // and every later one 64 s.
        retryAttempt++;
        // Exponential backoff, capped at 64 seconds
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // A Handler built with no arguments posts to the calling thread's looper. The runnable
        // checks interstitialAd again when it runs.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        if (interstitialAd != null) {
                            interstitialAd.loadAd();
                        }
                    }
                }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A display failure reloads at once, without the backoff used for load failures.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The string is the revenue source name given to AdjustAdRevenue.
        AdjustAdRevenue adRevenueEvent = new AdjustAdRevenue("applovin_max_sdk");
        if (ad != null) {
            // MAX reports revenue in US dollars.
            adRevenueEvent.setRevenue(ad.getRevenue(), "USD");
        }
        if (ad != null) {
            adRevenueEvent.setAdRevenueNetwork(ad.getNetworkName());
        }
        if (ad != null) {
            adRevenueEvent.setAdRevenueUnit(ad.getAdUnitId());
        }
        if (ad != null) {
            adRevenueEvent.setAdRevenuePlacement(ad.getPlacement());
        }
        // The event is tracked even when ad is null, and then it carries only the source name.
        Adjust.trackAdRevenue(adRevenueEvent);
    }

    // Looks up views by id once and keeps them until the cache is cleared
    public View getCachedView(int viewId) {
        // The map is created on first lookup rather than in a constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                // With no root view (before the view is created or after it is destroyed) nothing
                // is cached, and callers that cast and use the result would fail.
                return null;
            }

            view = root.findViewById(viewId);
            // A missing id stores null, which the get above reads as a miss, so the lookup is
            // repeated on the next call.
            this.viewCache.put(viewId, view);
        }

        return view;
    }

}
