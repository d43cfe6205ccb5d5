/*
 * Shows a pattern lock over another app and finishes the host activity when the drawn pattern
 * matches the stored app-lock password or when fingerprint validation succeeds. Like the PIN
 * version, it keeps the locked app's package name from the arguments in the view model. initData
 * takes the wallpaper and node images from the current downloaded theme or from bundled drawables,
 * and then shows the locked app's icon. The pattern is compared as the string form of its node
 * list, so the saved password must use that same text format. A wrong pattern only vibrates.
 */
package com.telrabex.securityapp.view.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.view.activity.AppLockActivity
import com.takwolf.android.lock9.Lock9View
import java.io.File
import unnamed.AppLockPatternViewModel
import unnamed.FingerprintUtil
import unnamed.LockSettings
import unnamed.ThemeImageType
import unnamed.themeImagePath

class AppLockPatternFragment : ViewModelBaseFragment<AppLockPatternViewModel>() {

    private val imgWallpaper get() = requireView().findViewById<ImageView>(R.id.imgWallpaper)
    private val imgAppIcon get() = requireView().findViewById<ImageView>(R.id.imgAppIcon)
    private val lockViewPattern get() = requireView().findViewById<Lock9View>(R.id.lockViewPattern)

    override fun createViewModel(): AppLockPatternViewModel {
        return ViewModelProvider(this).get(AppLockPatternViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_pattern
    }

    override fun usesTransparentStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "data" argument holds the package name of the locked app, and initData reads it back
        // to load that app's icon.
        viewModel.appPackageName = arguments!!.getString("data", null)
    }

    override fun initViews() {
        applyWindowInsets(imgWallpaper)
    }

    override fun initData() {
        val theme = LockSettings.getCurrentTheme()
        if (theme == null || !LockSettings.isThemeDownloaded(theme)) {
            Glide.with(this).load(R.drawable.img_default_wallpaper)
                .into(imgWallpaper)
            val normalDrawable = AppCompatResources.getDrawable(context!!, R.drawable.img_node_normal)
            val activeDrawable = AppCompatResources.getDrawable(context!!, R.drawable.img_node_active)
            // setNode receives the image for untouched nodes first and the image for connected
            // nodes second, for the bundled and the theme images alike.
            lockViewPattern.setNode(normalDrawable, activeDrawable)
        } else {
            val path = themeImagePath(theme, ThemeImageType.WALLPAPER)
            Glide.with(this).load(File(path))
                .into(imgWallpaper)

            // createFromPath returns null when a theme file is missing or cannot be decoded.
            val normalDrawable = Drawable.createFromPath(themeImagePath(theme, ThemeImageType.NODE_NORMAL))
            val activeDrawable = Drawable.createFromPath(themeImagePath(theme, ThemeImageType.NODE_ACTIVE))

            lockViewPattern.setNode(normalDrawable, activeDrawable)
        }
        val manager = context!!.packageManager
        val packageName = viewModel.appPackageName
        val applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        val appIcon = applicationInfo.loadIcon(manager)
        Glide.with(this).load(appIcon).into(imgAppIcon)
    }

    override fun initListeners() {
        lockViewPattern.setGestureCallback(object : Lock9View.GestureCallback {
            override fun onGestureFinished(numbers: IntArray) {
                // Kotlin's List.toString puts the values in brackets, separated by a comma and a
                // space. Nodes 1, 5, 9 become "[1, 5, 9]", and that exact text is compared, so
                // node order matters.
                val password = numbers.toList().toString()
                val savedPassword = LockSettings.getAppLockPassword()!!
                if (password == savedPassword) {
                    activity!!.finish()
                } else {
                    // A wrong pattern gives only vibration feedback, and nothing here resets the
                    // pattern view.
                    val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val effect = VibrationEffect.createOneShot(500, 10)
                        vibrator.vibrate(effect)
                    } else {
                        vibrator.vibrate(500)
                    }
                }
            }

            // Node-by-node progress is ignored, so only a finished gesture is checked.
            override fun onNodeConnected(numbers: IntArray) {
            }
        })
    }

    override fun initObservers() {
        // Fingerprint unlock needs the setting enabled and device support, and the host must be an
        // AppLockActivity. Only a successful check closes the lock screen.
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
