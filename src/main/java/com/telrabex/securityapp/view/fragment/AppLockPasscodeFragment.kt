/*
 * Shows a PIN pad over another app and finishes the host activity when the entered PIN matches the
 * stored app-lock password or when fingerprint validation succeeds. The locked app's package name
 * from the arguments is kept in the view model, and initData later uses it to show that app's
 * icon. The wallpaper and the PIN button backgrounds come from the current theme's image files
 * once that theme is downloaded, or from bundled drawables otherwise. A wrong PIN clears the
 * input, shakes the indicator dots and vibrates. The view properties look up their views again on
 * each read through requireView, so they work only while the fragment's view exists.
 */
package com.telrabex.securityapp.view.fragment

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.bumptech.glide.Glide
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.view.activity.AppLockActivity
import java.io.File
import unnamed.AppLockPasscodeViewModel
import unnamed.FingerprintUtil
import unnamed.LockSettings
import unnamed.ThemeImageType
import unnamed.themeImagePath

class AppLockPasscodeFragment : ViewModelBaseFragment<AppLockPasscodeViewModel>() {

    private val imgWallpaper get() = requireView().findViewById<ImageView>(R.id.imgWallpaper)
    private val imgAppIcon get() = requireView().findViewById<ImageView>(R.id.imgAppIcon)
    private val lockViewPasscode get() = requireView().findViewById<PinLockView>(R.id.lockViewPasscode)
    private val lockViewPasscodeIndicator get() = requireView().findViewById<IndicatorDots>(R.id.lockViewPasscodeIndicator)

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so the stored package name
     * survives configuration changes without being shared with the host activity.
     */
    override fun createViewModel(): AppLockPasscodeViewModel {
        return ViewModelProvider(this).get(AppLockPasscodeViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_lock_passcode
    }

    override fun usesTransparentStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The target app's package name arrives under the "data" argument; initData
        // reads it back to look up that app's icon.
        viewModel.appPackageName = arguments!!.getString("data", null)
    }

    override fun initViews() {
        applyWindowInsets(imgWallpaper)
        // Linking the dots to the PIN pad lets the indicator track how many digits have been
        // entered.
        lockViewPasscode.attachIndicatorDots(lockViewPasscodeIndicator)
    }

    override fun initData() {
        val theme = LockSettings.getCurrentTheme()
        // A saved theme that is not yet downloaded falls back to the bundled wallpaper and circle
        // button, so the theme's image paths are read only once it is downloaded.
        if (theme == null || !LockSettings.isThemeDownloaded(theme)) {
            Glide.with(this).load(R.drawable.img_default_wallpaper)
                .into(imgWallpaper)
            val circleDrawable = AppCompatResources.getDrawable(context!!, R.drawable.bg_circle_stroke)
            lockViewPasscode.buttonBackgroundDrawable = circleDrawable
        } else {
            val path = themeImagePath(theme, ThemeImageType.WALLPAPER)
            Glide.with(this).load(File(path))
                .into(imgWallpaper)

            // Drawable.createFromPath returns null when the file cannot be opened or decoded, so a
            // broken theme file leaves that button state without an image.
            val normalNode = Drawable.createFromPath(themeImagePath(theme, ThemeImageType.NODE_NORMAL))
            val activeNode = Drawable.createFromPath(themeImagePath(theme, ThemeImageType.NODE_ACTIVE))
            // The pressed entry must come before the empty state set, because StateListDrawable
            // uses the first entry that matches and an empty set matches every state; in reverse
            // order the active node would never show.
            val states = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), activeNode)
                addState(intArrayOf(), normalNode)
            }
            lockViewPasscode.buttonBackgroundDrawable = states
        }
        val manager = context!!.packageManager
        val packageName = viewModel.appPackageName
        // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their data;
        // getApplicationInfo throws NameNotFoundException when no such package is known.
        val applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        val appIcon = applicationInfo.loadIcon(manager)
        Glide.with(this).load(appIcon).into(imgAppIcon)
    }

    override fun initListeners() {
        lockViewPasscode.setPinLockListener(object : PinLockListener {
            override fun onComplete(pin: String) {
                // The completed PIN is compared as an exact string against the stored password;
                // the !! throws if no password is stored.
                val currentPin = LockSettings.getAppLockPassword()!!
                if (pin == currentPin) {
                    // Finishing the host activity is how a correct PIN dismisses the lock screen.
                    activity!!.finish()
                } else {
                    // Clearing the entered digits lets the user retry right away.
                    lockViewPasscode.resetPinLockView()

                    lockViewPasscodeIndicator.startAnimation(
                        AnimationUtils.loadAnimation(context!!, R.anim.shake_cycle7)
                    )

                    val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API 26 vibration takes a VibrationEffect, here a 500 ms one-shot at
                        // amplitude 10 on the 1 to 255 scale; older versions use the duration-only
                        // call, also 500 ms.
                        val effect = VibrationEffect.createOneShot(500, 10)
                        vibrator.vibrate(effect)
                    } else {
                        vibrator.vibrate(500)
                    }
                }
            }

            // onEmpty and onPinChange do nothing, so only a completed PIN is checked.
            override fun onEmpty() {
            }

            override fun onPinChange(pinLength: Int, intermediatePin: String) {
            }
        })
    }

    override fun initObservers() {
        // Fingerprint unlock runs only when the user enabled it and the device supports it, and
        // the cast requires the host to be an AppLockActivity. A failed fingerprint leaves the PIN
        // pad in place.
        if (LockSettings.isAppLockFingerprintEnabled() && FingerprintUtil.isDeviceSupportFingerprint()) {
            (activity!! as AppLockActivity).requestFingerprintValidate(this) { isSuccess ->
                if (isSuccess) {
                    activity!!.finish()
                }
            }
        }
    }

    /**
     * Ads never appear on the lock screen.
     */
    override fun shouldShowAds(): Boolean {
        return false
    }

    override fun onClick(view: View) {
    }

}
