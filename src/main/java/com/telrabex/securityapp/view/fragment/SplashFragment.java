/*
 * Splash screen that shows the app version over an inset background and goes to the home screen
 * once it has stayed resumed for 2 seconds. The delayed navigation is posted on resume and removed
 * on pause, so leaving and coming back restarts the full wait and no navigation fires while
 * paused. Ads are turned off for this screen.
 */
package com.telrabex.securityapp.view.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.base.BaseFragment;

import java.util.HashMap;

import unnamed.ViewIds;

public final class SplashFragment extends BaseFragment {

    public HashMap viewCache;
    public final Handler handler;
    public final Runnable navigateRunnable;

    public SplashFragment() {
        // The handler is tied to the looper of the thread that builds the fragment, and
        // navigateRunnable runs there.
        this.handler = new Handler();
        this.navigateRunnable = new Runnable() {
            @Override
            public final void run() {
                // The nav controller is looked up when the runnable runs, not when it is created.
                NavController navController = NavHostFragment.findNavController(SplashFragment.this);
                navController.navigate(R.id.actHomeFragment, null);
            }
        };
    }

    @Override
    public boolean usesTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean shouldShowAds() {
        return false;
    }

    @Override
    public void initData() {
        ImageView imgWallpaper = (ImageView) this.getCachedView(
                ViewIds.imgWallpaper);
        this.applyWindowInsets(imgWallpaper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void initObservers() {
    }

    @Override
    public void initViews() {
        this.showAppVersion();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops navigation from firing while the screen is paused.
        this.handler.removeCallbacks(this.navigateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a fresh 2000 ms wait; the earlier one was removed in onPause.
        this.handler.postDelayed(this.navigateRunnable, 2000L);
    }

    private void showAppVersion() {
        TextView txtAppVersion = (TextView) this.getCachedView(ViewIds.txtAppVersion);
        // The version text is fixed here and formatted into the common_appVersion string.
        txtAppVersion.setText(this.getString(R.string.common_appVersion, "3.0.1"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        // Clearing the cache means a recreated view is looked up again instead of reusing views
        // from the old one.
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

    // Looks up views by id once and keeps them until the cache is cleared
    public View getCachedView(int viewId) {
        // Lazy per-id cache of views, emptied on view destruction. It returns null while the
        // fragment has no view.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public static final int DEFAULT_ID = 0;
    
}
