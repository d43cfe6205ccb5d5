/*
 * Shows one wallpaper full screen and applies it. onCreate parses the JSON "data" argument into
 * the view model's WallpaperDetailDto, and initViews loads that wallpaper's URL, or a bundled
 * default, into the image with Glide. The apply button either stores the selection and returns to
 * home, or starts a download coroutine behind a progress dialog. The image is offset by the window
 * insets because the status bar is transparent.
 */
package com.telrabex.securityapp.view.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;
import com.faceid.lockapp.R;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.telrabex.securityapp.base.ViewModelBaseFragment;
import com.telrabex.securityapp.dto.WallpaperDetailDto;

import java.util.HashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import unnamed.DownloadWallpaperTask;
import unnamed.ExtensionsKt;
import unnamed.LockSettings;
import unnamed.ViewIds;
import unnamed.WallpaperDetailViewModel;

public final class ScreenLockWallpaperDetailFragment extends ViewModelBaseFragment<WallpaperDetailViewModel> {

    public HashMap viewCache;

    @Override
    public boolean usesTransparentStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        ImageView imgWallpaper = (ImageView) this.getCachedView(
                ViewIds.imgWallpaper);
        this.applyWindowInsets(imgWallpaper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_screen_lock_wallpaper_detail;
    }

    @Override
    public void initObservers() {

    }

    @Override
    public WallpaperDetailViewModel createViewModel() {
        // ViewModelProvider(this) ties the view model to this fragment, and onCreate fills it from
        // the arguments each time.
        return new ViewModelProvider(this).get(WallpaperDetailViewModel.class);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WallpaperDetailViewModel viewModel = this.getViewModel();
        Bundle arguments = this.requireArguments();

        // A missing key returns the given null default instead of throwing.
        String data = arguments.getString("data", null);
        // The "data" argument is JSON for WallpaperDetailDto. Without it the detail stays null and
        // initViews shows the default wallpaper.
        viewModel.wallpaperDetail = data != null
                ? new Gson().fromJson(data, WallpaperDetailDto.class)
                : null;
    }

    @Override
    public void initViews() {
        WallpaperDetailDto wallpaperDetail = this.getViewModel()
                .wallpaperDetail;

        (wallpaperDetail == null ? Glide.with(this)
                .load(R.drawable.img_default_wallpaper)
                : Glide.with(this)
                        .load(wallpaperDetail.getWallpaperUrl())
        ).into((ImageView) this.getCachedView(ViewIds.imgWallpaper));

    }

    @Override
    public void initListeners() {
        MaterialCardView btnApply = (MaterialCardView) this.getCachedView(ViewIds.btnApply);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnApply) {
            // The branch depends only on whether a wallpaper detail was parsed from the arguments.
            if (this.getViewModel().wallpaperDetail == null) {
                WallpaperDetailViewModel viewModel = this.getViewModel();
                WallpaperDetailDto wallpaperDetail = viewModel.wallpaperDetail;
                // In this branch the detail is null, so null is what gets stored as the wallpaper
                // id.
                LockSettings.setScreenLockWallpaper(wallpaperDetail != null ? wallpaperDetail.getId() : null);
                ExtensionsKt.showShortToast(this, R.string.wallpaper_notify_changeSuccess);
                NavController navController = NavHostFragment.findNavController(this);
                // Passing false pops everything above homeFragment and keeps home itself on the
                // stack.
                navController.popBackStack(R.id.homeFragment, false);
            } else {
                // The last two arguments make the dialog indeterminate and not cancelable, so the
                // user can't dismiss it. The dialog is handed to DownloadWallpaperTask.
                ProgressDialog progressDialog = ProgressDialog.show(this.getContext(), this
                        .getString(R.string.common_download),
                        this.getString(R.string.wallpaper_downloadingWallpaper),
                        true, false);
                // The fragment itself is the coroutine scope the task is launched in.
                BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new DownloadWallpaperTask(this, progressDialog));

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both destroy paths end up clearing the same view cache.
        this.onViewDestroyed();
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
        // Same lazy cache as the other fragments: a lookup by id is kept until the view is
        // destroyed, and null is returned while no view exists.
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

}
