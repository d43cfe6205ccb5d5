package com.telrabex.securityapp.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import kotlinx.android.synthetic.main.fragment_password_type.*
import unnamed.FingerprintSupport
import unnamed.LockSettings
import unnamed.PasswordAction
import unnamed.PasswordType
import unnamed.PasswordTypeViewModel
import unnamed.ViewModelUtils
import unnamed.disable
import unnamed.enable
import unnamed.hide
import unnamed.show

class PasswordTypeFragment : ViewModelBaseFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * These lazy colors call context!!, so they must first be read while the fragment is attached.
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
        return ViewModelUtils.get(this, PasswordTypeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getViewModel() as PasswordTypeViewModel).run {
            // Arguments must be present or this throws. A missing key defaults to false, which
            // means app lock.
            arguments!!.let {
                fromScreenLock = it.getBoolean("from_screen_lock", false)
                enableAppLock = it.getBoolean("enable_app_lock", false)
            }
        }
    }

    override fun setupToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun loadData() {
        loadBannerAd(lytBannerAd)
    }

    override fun setupListeners() {
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        btnLockTypePattern.setOnClickListener(this)
        btnLockTypePasscode.setOnClickListener(this)
        btnLockTypeNone.setOnClickListener(this)
        swtFingerprint.setOnCheckedChangeListener(this)
    }

    override fun initViews() {
        // The NONE option is offered only for screen lock. App lock always keeps a pattern or
        // passcode.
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

        // Any status other than 12 counts as available, and the switch then shows the stored flag
        // for the current lock kind.
        val status = FingerprintSupport.checker.status()
        // Status 12: fingerprint is not available on this device
        if (status == 12) {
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

    override fun onClick(view: View) {
        incrementAdCount()
        when (view.id) {
            R.id.btnLockTypeNone -> {
                // Only the screen lock type is reset to NONE with its password cleared. From app
                // lock, this just goes back without changing settings.
                if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
                    LockSettings.setScreenLockPasswordType(PasswordType.NONE)
                    LockSettings.setScreenLockPassword(null)
                }
                findNavController().navigateUp()
            }
            R.id.btnLockTypePasscode -> {
                findNavController().navigate(
                    R.id.actPasswordPasscodeFragment,
                    Bundle().apply {
                        // Both flags are passed on so the setup screen knows which lock it
                        // configures. The action travels as the enum name string.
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

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        // The count goes up on every checked change, including the ones set from code in
        // initViews, because it runs before the id and isPressed filter.
        incrementAdCount()
        // Setting isChecked from code, as initViews does, also fires this listener. isPressed
        // limits the save to toggles the user actually touched.
        if (view.id == R.id.swtFingerprint && view.isPressed) {
            if ((getViewModel() as PasswordTypeViewModel).fromScreenLock) {
                // commit = true writes the preference synchronously, so it is on disk before this
                // call returns.
                LockSettings.appPreference.edit(commit = true) {
                    putBoolean("screen_lock_fingerprint", isChecked)
                }
            } else {
                LockSettings.appPreference.edit(commit = true) {
                    putBoolean("app_lock_fingerprint", isChecked)
                }
            }
        }
    }
}
