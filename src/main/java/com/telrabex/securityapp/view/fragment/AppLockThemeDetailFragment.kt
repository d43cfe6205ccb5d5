/*
 * Previews one app-lock theme and offers a single button that either downloads the theme or makes
 * it the current theme. onCreate decodes the theme from the "data" argument as JSON into the view
 * model. A missing argument stands for the bundled default theme, which counts as already
 * downloaded. initData chooses the preview image and the button label from that state. A tap
 * applies a downloaded theme by storing its id and navigating back; otherwise it downloads the
 * theme behind a progress dialog that can't be dismissed, then runs the same handler again to
 * apply it.
 */
package com.telrabex.securityapp.view.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.faceid.lockapp.R
import com.google.gson.Gson
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.dto.ThemeDetailDto
import kotlinx.coroutines.launch
import unnamed.AppLockThemeDetailViewModel
import unnamed.LockSettings
import unnamed.showErrorToast
import unnamed.showShortToast

class AppLockThemeDetailFragment : ViewModelBaseFragment<AppLockThemeDetailViewModel>() {

    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val lytBannerAd get() = requireView().findViewById<LinearLayout>(R.id.lytBannerAd)
    private val imgThemePreview get() = requireView().findViewById<ImageView>(R.id.imgThemePreview)
    private val btnHandleTheme get() = requireView().findViewById<TextView>(R.id.btnHandleTheme)

    /**
     * Lazy, so resources are read only after the fragment is attached, and then just once.
     */
    private val dimen8dp by lazy { resources.getDimensionPixelSize(R.dimen._8sdp) }

    override fun createViewModel(): AppLockThemeDetailViewModel {
        return ViewModelProvider(this).get(AppLockThemeDetailViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_theme_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = arguments!!.getString("data", null)
        if (data == null) {
            viewModel.theme = null
            // A null theme means the bundled default, and marking it downloaded makes the button
            // apply it directly.
            viewModel.downloaded = true
        } else {
            val themeDetail = Gson().fromJson(data, ThemeDetailDto::class.java)
            viewModel.theme = themeDetail
            // The !! throws if the JSON text decodes to null.
            viewModel.downloaded = LockSettings.isThemeDownloaded(themeDetail!!.id)
        }
    }

    override fun initViews() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun initObservers() {
        loadBannerAd(lytBannerAd)
    }

    override fun initData() {
        // The preview corners are rounded with a radius of 8sdp converted to pixels.
        val cornerImageSize = RoundedCorners(dimen8dp)
        val imageOptions = RequestOptions.bitmapTransform(cornerImageSize)
        val themeCategoryDetail = viewModel.theme
        if (themeCategoryDetail == null) {
            Glide.with(this).load(R.drawable.img_default_theme_preview).apply(imageOptions)
                .into(imgThemePreview)
            btnHandleTheme.setText(R.string.common_apply)
        } else {
            Glide.with(this).load(themeCategoryDetail.previewUrl).apply(imageOptions)
                .into(imgThemePreview)
            // The label reads "download" until the theme's files are present and "apply" after
            // that.
            val stringId = if (!viewModel.downloaded) R.string.common_download else R.string.common_apply
            btnHandleTheme.text = getString(stringId)
        }
    }

    override fun initListeners() {
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        btnHandleTheme.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnHandleTheme -> {
                onClickedHandleTheme()
            }
        }
    }

    private fun onClickedHandleTheme() {
        val isDownloaded = viewModel.downloaded
        // This is called on every pass, so a download followed by the automatic apply increments
        // the counter twice.
        incrementAdCounter()
        if (isDownloaded) {
            val id = viewModel.theme?.id
            // For the default theme the id is null, and putString with null removes the key.
            // commit = true writes synchronously, so the new value is saved before navigating
            // back.
            LockSettings.preferences.edit(commit = true) {
                putString("app_lock_current_theme", id)
            }
            showShortToast(R.string.theme_notify_changeSuccess)
            findNavController().navigateUp()
            return
        }
        val pleaseWait = getString(R.string.theme_downloadingTheme)
        // The dialog is indeterminate and not cancelable, so the user can't dismiss it while the
        // download runs.
        val progressDialog = ProgressDialog.show(context, getString(R.string.common_download), pleaseWait, true, false)
        launch {
            val isSuccess = viewModel.downloadTheme()
            // The dialog is dismissed before the result is checked, whether or not the download
            // succeeds.
            progressDialog.dismiss()
            if (isSuccess) {
                // The theme is now downloaded, so this applies it.
                onClickedHandleTheme()
            } else {
                // On failure the theme stays marked as not downloaded, so the button still offers
                // the download.
                showErrorToast(R.string.common_notify_errorOccurred)
            }
        }
    }

}
