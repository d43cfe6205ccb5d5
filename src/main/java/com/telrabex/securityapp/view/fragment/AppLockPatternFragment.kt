package com.telrabex.securityapp.view.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import com.bumptech.glide.Glide
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.view.activity.AppLockActivity
import com.takwolf.android.lock9.Lock9View
import kotlinx.android.synthetic.main.fragment_app_lock_pattern.*
import java.io.File
import unnamed.AppLockPatternViewModel
import unnamed.FileUtil
import unnamed.FingerprintUtil
import unnamed.LockSettings
import unnamed.ThemeType
import unnamed.obtainViewModel
import unnamed.u0
import unnamed.v51

class AppLockPatternFragment : ViewModelBaseFragment<AppLockPatternViewModel>() {

    override fun createViewModel(): AppLockPatternViewModel {
        return obtainViewModel(AppLockPatternViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_pattern
    }

    override fun usesTransparentStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The target app's package name comes from the "data" argument and is used below to load
        // its icon.
        viewModel.appPackageName = arguments!!.getString("data", null)
    }

    override fun initViews() {
        applyWindowInsets(imgWallpaper)
    }

    override fun loadThemeResources() {
        val theme = LockSettings.getCurrentTheme()
        if (theme == null || !LockSettings.isThemeDownloaded(theme)) {
            Glide.with(this).load(R.drawable.img_default_wallpaper)
                .into(imgWallpaper)
            // These bundled node images are used when no downloaded theme is available.
            val normalDrawable = u0.b(context!!, R.drawable.img_node_normal)
            val activeDrawable = u0.b(context!!, R.drawable.img_node_active)
            lockViewPattern.setNode(normalDrawable, activeDrawable)
        } else {
            val path = FileUtil.themeImagePath(theme, ThemeType.WALLPAPER)
            Glide.with(this).load(File(path))
                .into(imgWallpaper)

            // Drawable.createFromPath returns null if the file is missing or cannot be decoded.
            val normalDrawable = Drawable.createFromPath(FileUtil.themeImagePath(theme, ThemeType.NODE_NORMAL))
            val activeDrawable = Drawable.createFromPath(FileUtil.themeImagePath(theme, ThemeType.NODE_ACTIVE))

            lockViewPattern.setNode(normalDrawable, activeDrawable)
        }
        val manager = context!!.packageManager
        val packageName = viewModel.appPackageName
        val applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        val appIcon = applicationInfo.loadIcon(manager)
        Glide.with(this).load(appIcon).into(imgAppIcon)
    }

    override fun setListeners() {
        lockViewPattern.setGestureCallback(object : Lock9View.a {
            override fun a(numbers: IntArray) {
                // The drawn node sequence is turned into a string and compared with the same
                // stored app-lock password that the passcode screen checks.
                val password = v51.C0(numbers).toString()
                val savedPassword = LockSettings.getAppLockPassword()!!
                if (password == savedPassword) {
                    activity!!.finish()
                } else {
                    // A wrong pattern only vibrates. Unlike the passcode screen, there is no shake
                    // animation.
                    val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= 26) {
                        val effect = VibrationEffect.createOneShot(500, 10)
                        vibrator.vibrate(effect)
                    } else {
                        vibrator.vibrate(500)
                    }
                }
            }

            override fun b(numbers: IntArray) {
            }
        })
    }

    override fun loadAds() {
        // The fingerprint prompt runs alongside the pattern. A successful scan finishes the lock
        // activity just as a correct pattern does.
        if (LockSettings.isAppLockFingerprintEnabled() && FingerprintUtil.isDeviceSupportFingerprint()) {
            (activity!! as AppLockActivity).requestFingerprintValidate(this) { isSuccess ->
                if (isSuccess) {
                    activity!!.finish()
                }
            }
        }
    }

    override fun shouldShowAds(): Boolean {
        return false
    }

    override fun onClick(view: View) {
    }

}
