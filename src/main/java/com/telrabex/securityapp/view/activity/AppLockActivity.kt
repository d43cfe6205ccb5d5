/*
 * Picks the lock screen once, from the stored app-lock password type, and shows it as the whole
 * content view. The "data" extra is passed on as the fragment's "data" argument. Fingerprint
 * requests from its fragments are added to autoDisposable, which is bound to the activity's
 * lifecycle in onCreate, before anything can subscribe.
 */
package com.telrabex.securityapp.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.ajalt.reprint.core.AuthenticationResult
import com.github.ajalt.reprint.core.Reprint
import com.github.ajalt.reprint.rxjava2.RxReprint
import com.telrabex.securityapp.base.AutoDisposable
import com.telrabex.securityapp.view.fragment.AppLockPasscodeFragment
import com.telrabex.securityapp.view.fragment.AppLockPatternFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.LockSettings
import unnamed.PasswordType
import unnamed.addTo

/**
 * Covers a locked app (its package comes in "data") until the app-lock password is given: the
 * pattern or the passcode screen, by the app-lock type.
 */
class AppLockActivity : AppCompatActivity() {

    private val autoDisposable = AutoDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoDisposable.bindLifecycle(lifecycle)
        // After a recreation the fragment manager restores the fragment itself, so adding one here
        // as well would stack two screens.
        if (savedInstanceState == null) {
            val fragment = if (LockSettings.getAppLockPasswordType() == PasswordType.PATTERN) {
                AppLockPatternFragment()
            } else {
                AppLockPasscodeFragment()
            }
            fragment.arguments = bundleOf("data" to intent.getStringExtra("data"))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    /**
     * Asks for a fingerprint while the fragment's screen shows; callback gets whether it matched.
     */
    fun requestFingerprintValidate(fragment: Fragment, callback: (Boolean) -> Unit) {
        Reprint.initialize(fragment.requireContext())
        // Results arrive on the main thread. Each emitted result calls callback, with true only
        // for SUCCESS, and an error calls it with false.
        RxReprint.authenticate()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it.status == AuthenticationResult.Status.SUCCESS) }, { callback(false) })
            .addTo(autoDisposable)
    }
}
