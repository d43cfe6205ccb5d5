/*
 * Base fragment for the app's screens: it shares a SharedViewModel with the host activity,
 * disposes Rx subscriptions when destroyed, and places banner and native ads. onCreateView sets
 * the status bar colour and inflates the subclass layout. onViewCreated calls the init hooks in
 * order, and onDestroyView releases any native ad before calling onViewDestroyed. Ads are opt-in:
 * subclasses call loadBannerAd or loadNativeAd with a container. The native loader and the last
 * loaded native ad are kept in fields so that teardown and the next load can release them.
 */
package com.telrabex.securityapp.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.faceid.lockapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telrabex.securityapp.dto.AppDetailDto;
import com.telrabex.securityapp.dto.DataAdsDto;
import com.telrabex.securityapp.view.activity.MainActivity;

import kotlin.Lazy;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import unnamed.AdCounter;
import unnamed.BannerAdListener;
import unnamed.BaseView;
import unnamed.LockSettings;
import unnamed.SharedViewModel;

public abstract class BaseFragment extends Fragment implements BaseView, View.OnClickListener, CoroutineScope {

    public static final int DEFAULT_AD_INDEX = 0;

    /**
     * Resolved lazily from the activity's store, so each BaseFragment and BaseDialog in one
     * activity receives the same SharedViewModel. Read it only after attachment.
     */
    public final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SharedViewModel.class),
            new ActivityViewModelStore(this), new ActivityViewModelFactory(this));
    public final AutoDisposable autoDisposable = new AutoDisposable();
    /**
     * Created by loadNativeAd and destroyed in onDestroyView. It stays null when the subclass
     * never loads a native ad.
     */
    public MaxNativeAdLoader nativeAdLoader;
    /**
     * Holds the latest ad delivered to the loader. It is destroyed before being replaced, and
     * again on view teardown.
     */
    public MaxAd nativeAd;

    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.getMain();
    }

    /**
     * Layout resource that onCreateView inflates each time the view is created.
     */
    public abstract int getLayoutId();

    /**
     * Returning true makes onCreateView paint the status bar transparent instead of
     * colorPrimaryDark.
     */
    public boolean usesTransparentStatusBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        Log.d(getClass().getName(), "onDestroy()...");
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.d(getClass().getName(), "onCreateView()...");
        Activity activity = getActivity();
        // Throws if the fragment is not attached, because the status bar belongs to the host
        // activity's window.
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        Window window = activity.getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "activity!!.window");
        int statusBarColor;
        if (usesTransparentStatusBar()) {
            statusBarColor = Color.TRANSPARENT;
        } else {
            Context context = getContext();
            Intrinsics.checkNotNull(context);
            statusBarColor = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        }
        // Set on every view creation, so the colour follows whichever fragment last created its
        // view.
        window.setStatusBarColor(statusBarColor);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Log.d(getClass().getName(), "onViewCreated()...");
        initData();
        initViews();
        initListeners();
        initObservers();
        // Called after every hook, and the boolean it returns is not read here.
        shouldShowAds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MaxNativeAdLoader adLoader = nativeAdLoader;
        MaxAd ad = nativeAd;
        // The loaded ad is released before its loader, and only when both exist.
        if (ad != null && adLoader != null) {
            adLoader.destroy(ad);
        }
        if (adLoader != null) {
            adLoader.destroy();
        }
        // Runs after the ad cleanup, so subclasses see the ad already released.
        onViewDestroyed();
    }

    public void onViewDestroyed() {
    }

    /**
     * Returning true tells BaseActivity.onBackPressed that the press is handled, which skips the
     * default back navigation.
     */
    public boolean handlesBackPress() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getName(), "onCreate()...");
        AutoDisposable autoDisposable = this.autoDisposable;
        Lifecycle lifecycle = getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        autoDisposable.bindLifecycle(lifecycle);
    }

    /**
     * The installed listener consumes all insets, so this view and its children receive no system
     * bar padding.
     */
    public final void applyWindowInsets(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ViewCompat.setOnApplyWindowInsetsListener(view, WindowInsetsListener.INSTANCE);
    }

    public boolean shouldShowAds() {
        return true;
    }

    public final void incrementAdCounter() {
        // Increments a static counter shared by every fragment. loadBannerAd sets AdCounter.max
        // from the remote showAds value.
        AdCounter.count++;
    }

    /**
     * Only a MainActivity host gets a banner. Each true emission of bannerVisible while this view
     * lives adds another AdView to parentView.
     */
    public final void loadBannerAd(ViewGroup parentView) {
        Intrinsics.checkNotNullParameter(parentView, "parentView");
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        if (activity instanceof MainActivity) {
            FragmentActivity mainActivity = getActivity();
            Intrinsics.checkNotNull(mainActivity);
            // Shows a banner ad whenever the activity signals that banners are enabled.
            ((MainActivity) mainActivity).getMainViewModel().bannerVisible.observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public void onChanged(Object value) {
                    Boolean visible = (Boolean) value;
                    Intrinsics.checkNotNullExpressionValue(visible, "it");
                    if (visible) {
                        AdView adView = new AdView(getContext());
                        adView.setAdSize(AdSize.BANNER);
                        AppDetailDto appDetail = LockSettings.getAppDetail();
                        // Without app detail, the AdView is still added but gets no unit id and no
                        // load request.
                        if (appDetail != null) {
                            DataAdsDto dataAds = appDetail.getData().getDataAds();
                            int showAds;
                            try {
                                // Any parse failure, including a null or non-numeric value, falls
                                // back to 0. For example, "3" gives 3 and "x" gives 0.
                                showAds = Integer.parseInt(appDetail.getData().getShowAds());
                            } catch (Exception e) {
                                e.printStackTrace();
                                showAds = 0;
                            }
                            // Each banner emission overwrites the shared maximum with the latest
                            // parsed value.
                            AdCounter.max = showAds;
                            adView.setAdUnitId(dataAds.getAdMobBanner());
                            adView.setAdListener(new BannerAdListener(adView));
                            adView.loadAd(new AdRequest.Builder().build());
                        }
                        parentView.addView(adView);
                    }
                }
            });
        }
    }

    public final void loadNativeAd(FrameLayout nativeAdLayoutApplovin) {
        Intrinsics.checkNotNullParameter(nativeAdLayoutApplovin, "nativeAdLayoutApplovin");
        // Each call builds a new loader from the native unit id held in string resources.
        nativeAdLoader = new MaxNativeAdLoader(getString(R.string.applovin_native_ads_id),
                requireContext());
        MaxNativeAdLoader adLoader = nativeAdLoader;
        if (adLoader != null) {
            // Paid revenue for native ads is forwarded to Adjust through the shared logger.
            adLoader.setRevenueListener(AdRevenueLogger.INSTANCE);
        }
        MaxNativeAdLoader adLoader1 = nativeAdLoader;
        if (adLoader1 != null) {
            adLoader1.setNativeAdListener(new MaxNativeAdListener() {

                @Override
                public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, @NonNull MaxAd ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                    MaxAd previous = nativeAd;
                    MaxNativeAdLoader adLoader2 = nativeAdLoader;
                    // Releases the previous ad before the new one replaces it, so the fragment
                    // holds one native ad at a time.
                    if (previous != null && adLoader2 != null) {
                        adLoader2.destroy(previous);
                    }
                    nativeAd = ad;
                    // Clearing first leaves only the newest ad view in the container.
                    nativeAdLayoutApplovin.removeAllViews();
                    nativeAdLayoutApplovin.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(@NonNull String adUnitId, MaxError error) {
                    // Failures and clicks only check their arguments. Nothing is retried, so the
                    // container keeps whatever it showed before.
                    Intrinsics.checkNotNullParameter(adUnitId, "adUnitId");
                    Intrinsics.checkNotNullParameter(error, "error");
                }

                @Override
                public void onNativeAdClicked(MaxAd ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                }

            });
        }
        Log.d("devtag", "devtag load native applovin");
        MaxNativeAdLoader adLoader2 = nativeAdLoader;
        if (adLoader2 != null) {
            // Loading is asynchronous, and results arrive through the listener set above.
            adLoader2.loadAd();
        }
    }

}
