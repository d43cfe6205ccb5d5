/*
 * Lets the user pick the lock kind (pattern, passcode or none) and turn fingerprint unlock on or
 * off, for either the screen lock or the app lock. onCreate copies the "from_screen_lock" and
 * "enable_app_lock" arguments into PasswordTypeViewModel, and every later step reads
 * fromScreenLock to pick which LockSettings getters, setters and preference keys it uses.
 * initViews draws the stored state: the title, whether the "none" row is shown, which lock kind is
 * marked as current, and the state of the fingerprint switch. Picking pattern or passcode opens a
 * setup screen and passes both flags on. Picking none, or flipping the switch, writes to
 * LockSettings at once.
 */
package com.telrabex.securityapp.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import unnamed.FingerprintUtil
import unnamed.LockSettings
import unnamed.PasswordAction
import unnamed.PasswordType
import unnamed.PasswordTypeViewModel
import unnamed.disable
import unnamed.enable
import unnamed.hide
import unnamed.show

/**
 * Handles clicks on the three lock-kind rows and changes of the fingerprint switch; initListeners
 * registers this same instance for all four views.
 */
class PasswordTypeFragment : ViewModelBaseFragment<ViewModel>(), CompoundButton.OnCheckedChangeListener {

    /**
     * Each getter looks its view up again through requireView(), so calling one while the fragment
     * has no view throws IllegalStateException.
     */
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val lytBannerAd get() = requireView().findViewById<LinearLayout>(R.id.lytBannerAd)
    private val btnLockTypePattern get() = requireView().findViewById<View>(R.id.btnLockTypePattern)
    private val btnLockTypePasscode get() = requireView().findViewById<View>(R.id.btnLockTypePasscode)
    private val btnLockTypeNone get() = requireView().findViewById<View>(R.id.btnLockTypeNone)
    private val dividerLockTypeNone get() = requireView().findViewById<View>(R.id.dividerLockTypeNone)
    private val txtCurrentLockTypePattern get() = requireView().findViewById<View>(R.id.txtCurrentLockTypePattern)
    private val txtCurrentLockTypePasscode get() = requireView().findViewById<View>(R.id.txtCurrentLockTypePasscode)
    private val txtCurrentLockTypeNone get() = requireView().findViewById<View>(R.id.txtCurrentLockTypeNone)
    private val txtFingerprintTitle get() = requireView().findViewById<TextView>(R.id.txtFingerprintTitle)
    private val txtFingerprintGuide get() = requireView().findViewById<TextView>(R.id.txtFingerprintGuide)
    private val txtFingerprintNotAvailable get() = requireView().findViewById<View>(R.id.txtFingerprintNotAvailable)
    private val swtFingerprint get() = requireView().findViewById<SwitchCompat>(R.id.swtFingerprint)

    /**
     * Each colour is resolved once, on first use, with context!!. That first use must happen while
     * the fragment is attached; later reads return the cached value.
     */
    private val colorGray500 by lazy {
        ContextCompat.getColor(context!!, R.color.md_gray_500)
    }
    private val colorGray700 by lazy {
        ContextCompat.getColor(context!!, R.color.md_gray_700)
    }
    private val colorTextPrimary by lazy {
        ContextCompat.getColor(context!!, R.color.colorTextPrimary)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_password_type
    }

    override fun createViewModel(): ViewModel {
        return ViewModelProvider(this).get(PasswordTypeViewModel::class.java)
    }

    /**
     * arguments!! requires the fragment to be opened with an arguments bundle. A missing key reads
     * as false, so a bundle without "from_screen_lock" puts the screen in app-lock mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getViewModel() as PasswordTypeViewModel).run {
            arguments!!.let {
                fromScreenLock = it.getBoolean("from_screen_lock", false)
                enableAppLock = it.getBoolean("enable_app_lock", false)
            }
        }
    }

    /**
     * initViews sets titles through supportActionBar!!, which fails unless the toolbar has been
     * installed as the action bar here first.
     */
    override fun initData() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun initObservers() {
        loadBannerAd(lytBannerAd)
    }

    override fun initListeners() {
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        btnLockTypePattern.setOnClickListener(this)
        btnLockTypePasscode.setOnClickListener(this)
        btnLockTypeNone.setOnClickListener(this)
        swtFingerprint.setOnCheckedChangeListener(this)
    }

    /**
     * The "none" row and its divider are shown only for the screen lock, so the app lock can only
     * be set to pattern or passcode from this screen.
     */
    override fun initViews() {
        if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
            (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.screenLock_screenLockType)
            dividerLockTypeNone.show()
            btnLockTypeNone.show()
            txtFingerprintGuide.setText(R.string.fingerprint_screenLockGuide)
        } else {
            (activity as AppCompatActivity).supportActionBar!!.setTitle(R.string.appLock_appLockType)
            dividerLockTypeNone.hide()
            btnLockTypeNone.hide()
            txtFingerprintGuide.setText(R.string.fingerprint_appLockGuide)
        }

        // The stored type picks exactly one "current" marker. For example, PASSCODE shows
        // txtCurrentLockTypePasscode and hides the other two.
        val passwordType = if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
            LockSettings.getScreenLockPasswordType()
        } else {
            LockSettings.getAppLockPasswordType()
        }
        when (passwordType) {
            PasswordType.NONE -> {
                txtCurrentLockTypePattern.hide()
                txtCurrentLockTypePasscode.hide()
                txtCurrentLockTypeNone.show()
            }
            PasswordType.PATTERN -> {
                txtCurrentLockTypePattern.show()
                txtCurrentLockTypePasscode.hide()
                txtCurrentLockTypeNone.hide()
            }
            PasswordType.PASSCODE -> {
                txtCurrentLockTypePattern.hide()
                txtCurrentLockTypePasscode.show()
                txtCurrentLockTypeNone.hide()
            }
        }

        // Without a usable fingerprint reader the switch is off and disabled; otherwise it shows the
        // stored flag for the current lock kind.
        if (!FingerprintUtil.isDeviceSupportFingerprint()) {
            txtFingerprintTitle.setTextColor(colorGray500)
            txtFingerprintGuide.setTextColor(colorGray500)
            swtFingerprint.apply {
                disable()
                isChecked = false
            }
            txtFingerprintNotAvailable.show()
        } else {
            txtFingerprintTitle.setTextColor(colorTextPrimary)
            txtFingerprintGuide.setTextColor(colorGray700)
            swtFingerprint.apply {
                enable()
                val fingerprintEnabled = if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
                    LockSettings.isScreenLockFingerprintEnabled()
                } else {
                    LockSettings.isAppLockFingerprintEnabled()
                }
                isChecked = fingerprintEnabled
            }
            txtFingerprintNotAvailable.hide()
        }
    }

    /**
     * Every click adds to the ad counter first, including clicks on ids not matched below.
     */
    override fun onClick(view: View) {
        incrementAdCounter()
        when (view.id) {
            // Only the screen lock is changed here: its type becomes NONE and its stored password
            // is cleared. In app-lock mode the row is hidden, and a click would only navigate back
            // without storing anything.
            R.id.btnLockTypeNone -> {
                if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
                    LockSettings.setScreenLockPasswordType(PasswordType.NONE)
                    LockSettings.setScreenLockPassword(null)
                }
                findNavController().navigateUp()
            }
            R.id.btnLockTypePasscode -> {
                // Both setup screens get the same three arguments. The two flags are passed on
                // unchanged so that the next screen works on the same lock kind. The action is
                // passed by its enum name, so the receiver has to look it up by that name.
                findNavController().navigate(
                    R.id.actPasswordPasscodeFragment,
                    Bundle().apply {
                        putBoolean("from_screen_lock", (getViewModel() as PasswordTypeViewModel).fromScreenLock)
                        putString("password_action", PasswordAction.SETUP.name)
                        putBoolean("enable_app_lock", (getViewModel() as PasswordTypeViewModel).enableAppLock)
                    })
            }
            R.id.btnLockTypePattern -> {
                findNavController().navigate(
                    R.id.actPasswordPatternFragment,
                    Bundle().apply {
                        putBoolean("from_screen_lock", (getViewModel() as PasswordTypeViewModel).fromScreenLock)
                        putString("password_action", PasswordAction.SETUP.name)
                        putBoolean("enable_app_lock", (getViewModel() as PasswordTypeViewModel).enableAppLock)
                    })
            }
        }
    }

    /**
     * This also runs when initViews sets isChecked in code, so the ad counter is raised then as
     * well.
     */
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        incrementAdCounter()
        // isPressed is true only while the user is touching the switch. This check keeps the
        // isChecked assignments in initViews from writing back to the preferences.
        if (view.id == R.id.swtFingerprint && view.isPressed) {
            if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
                // commit = true writes synchronously, so the new flag is stored before this method
                // returns.
                LockSettings.preferences.edit(commit = true) {
                    putBoolean("screen_lock_fingerprint", isChecked)
                }
            } else {
                LockSettings.preferences.edit(commit = true) {
                    putBoolean("app_lock_fingerprint", isChecked)
                }
            }
        }
    }
}
