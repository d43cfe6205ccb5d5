/*
 * Drives a PIN pad screen that either sets up a new passcode or checks the stored one, and keeps
 * its progress in a PasscodeViewModel. onCreate copies three navigation arguments into the view
 * model. initViews wires the toolbar, indicator dots and keyboard animator, and the PIN listener
 * installed in initListeners does the real work. On setup, the first complete PIN is held in the
 * view model, and a second entry must match it before LockSettings stores it for either the screen
 * lock or the app lock. On verify, a match moves on to the password type screen, and every view
 * lookup goes through findCachedView.
 */
package com.telrabex.securityapp.view.fragment

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.service.AppLockService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LockSettings
import unnamed.PasscodeAnimatorListener
import unnamed.PasscodeViewModel
import unnamed.PasswordAction
import unnamed.PasswordType
import unnamed.showMessage
import unnamed.showMessageLong

/**
 * The generic type is plain ViewModel, so every use casts getViewModel() to PasscodeViewModel.
 */
class PasswordPasscodeFragment : ViewModelBaseFragment<ViewModel>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_password_passcode
    }

    override fun createViewModel(): ViewModel {
        // The provider is scoped to this fragment, so the same PasscodeViewModel comes back after
        // a configuration change and isFirstEntry and savedPasscode are kept between the two setup
        // entries.
        return ViewModelProvider(this).get(PasscodeViewModel::class.java)
    }

    /**
     * Nothing is handled here, because the toolbar and the PIN pad get their own listeners in
     * initListeners.
     */
    override fun onClick(view: View) {

    }

    override fun initViews() {
        val activity = activity as AppCompatActivity
        // The toolbar must be installed as the support action bar before supportActionBar is read
        // on the next line, otherwise the !! throws.
        activity.setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        (findCachedView(R.id.lockViewPasscode) as PinLockView).run {
            // Once linked, the dots show how many digits have been entered so far.
            attachIndicatorDots(findCachedView(R.id.lockViewPasscodeIndicator) as IndicatorDots)
        }

        // The animator is played only after the first accepted setup entry, and
        // PasscodeAnimatorListener is handed this fragment.
        effectKeyboardAnim = AnimatorInflater.loadAnimator(context, R.animator.effect_keyboard) as AnimatorSet
        effectKeyboardAnim.setTarget(findCachedView(R.id.lockViewPasscode) as PinLockView)
        effectKeyboardAnim.addListener(PasscodeAnimatorListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment requires arguments. If they or password_action are missing, the !! throws.
        // password_action must be the exact name of a PasswordAction constant, or valueOf throws
        // IllegalArgumentException. Both flags default to false.
        val arguments = arguments!!
        (getViewModel() as PasscodeViewModel).run {
            fromScreenLock = arguments.getBoolean("from_screen_lock", false)
            action = PasswordAction.valueOf(arguments.getString("password_action", null)!!)
            enableAppLock = arguments.getBoolean("enable_app_lock", false)
        }
    }

    /**
     * The hint depends on action and isFirstEntry. SETUP shows the enter prompt before the first
     * PIN and the re-enter prompt after it, and VERIFY always shows the verify prompt. It is
     * called from initData and again whenever isFirstEntry flips.
     */
    fun updateHint() {
        (findCachedView(R.id.txtPasscodeHint) as TextView).setText(
            getString(
                when ((getViewModel() as PasscodeViewModel).action) {
                    PasswordAction.SETUP ->
                        if ((getViewModel() as PasscodeViewModel).isFirstEntry) R.string.passcode_hint_enterPasscode
                        else R.string.passcode_hint_reenterPasscode
                    PasswordAction.VERIFY ->
                        R.string.passcode_hint_verifyPasscode
                }
            )
        )
    }

    override fun onViewDestroyed() {
        // Only the entries are removed. The map is kept and refilled lazily by findCachedView, so
        // views from the destroyed hierarchy are never returned.
        viewCache?.clear()
    }

    /**
     * Assigned in initViews, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var effectKeyboardAnim: AnimatorSet
    /**
     * Maps view ids to found views. It is created on first use in findCachedView and emptied in
     * onViewDestroyed.
     */
    var viewCache: HashMap<Int, View?>? = null

    override fun initObservers() {
        val lytBannerAd = findCachedView(R.id.lytBannerAd) as LinearLayout
        loadBannerAd(lytBannerAd)
    }

    override fun initData() {
        updateHint()
    }

    override fun initListeners() {
        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        (findCachedView(R.id.lockViewPasscode) as PinLockView).setPinLockListener(object : PinLockListener {
            // The work runs in a coroutine launched with this fragment as its scope.
            override fun onComplete(pin: String) {
                launch {
                    // Waits 250 ms before acting, so the last entered dot stays visible briefly
                    // before the pad is reset at the end of this block.
                    delay(250)
                    when ((getViewModel() as PasscodeViewModel).action) {
                        PasswordAction.SETUP -> {
                            // First setup entry: the PIN is remembered and the hint switches to
                            // re-enter. Nothing is written to LockSettings yet.
                            if ((getViewModel() as PasscodeViewModel).isFirstEntry) {
                                (getViewModel() as PasscodeViewModel).isFirstEntry = false
                                (getViewModel() as PasscodeViewModel).savedPasscode = pin
                                effectKeyboardAnim.start()
                                updateHint()
                            } else {
                                // savedPasscode is set whenever isFirstEntry becomes false, so the
                                // !! holds here. A mismatch such as 1234 then 1243 clears it and
                                // sets isFirstEntry back to true, so the next PIN counts as a new
                                // first entry.
                                if (pin != (getViewModel() as PasscodeViewModel).savedPasscode!!) {
                                    (getViewModel() as PasscodeViewModel).isFirstEntry = true
                                    (getViewModel() as PasscodeViewModel).savedPasscode = null
                                    showMessage(R.string.passcode_notify_doNotMatch)
                                    updateHint()
                                    (findCachedView(R.id.lockViewPasscode) as PinLockView).resetPinLockView()
                                    // Shake the indicator and vibrate on a mismatch
                                    val context = context!!
                                    val indicatorView: View = findCachedView(R.id.lockViewPasscodeIndicator) as IndicatorDots
                                    indicatorView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_cycle7))
                                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // From API 26 on, a VibrationEffect is required: 500 ms at
                                        // amplitude 10 on the 1–255 scale. Older versions take
                                        // only a duration.
                                        vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
                                    } else {
                                        vibrator.vibrate(500L)
                                    }
                                } else {
                                    // The PINs match, so the passcode is stored together with type
                                    // PASSCODE, for the screen lock or the app lock as
                                    // fromScreenLock selects.
                                    incrementAdCounter()
                                    val viewModel = getViewModel() as PasscodeViewModel
                                    val context = context!!
                                    if (viewModel.fromScreenLock) {
                                        LockSettings.setScreenLockPasswordType(PasswordType.PASSCODE)
                                        LockSettings.setScreenLockPassword(viewModel.savedPasscode)
                                    } else {
                                        LockSettings.setAppLockPasswordType(PasswordType.PASSCODE)
                                        LockSettings.setAppLockPassword(viewModel.savedPasscode)
                                    }
                                    // The password is already stored before the app lock is
                                    // switched on and AppLockService is started.
                                    if (viewModel.enableAppLock) {
                                        LockSettings.setAppLockEnabled(true)
                                        AppLockService.start(context)
                                    }
                                    showMessageLong(R.string.passcode_notify_success)
                                    findNavController().run {
                                        // Pops everything above homeFragment and keeps
                                        // homeFragment itself (inclusive is false), so the whole
                                        // setup flow leaves the back stack.
                                        popBackStack(R.id.homeFragment, false)
                                    }
                                }
                            }
                        }

                        PasswordAction.VERIFY -> {
                            // Compares against the stored password that fromScreenLock selects,
                            // and the !! throws when none is stored.
                            val passcode =
                                if ((getViewModel() as PasscodeViewModel).fromScreenLock) LockSettings.getScreenLockPassword()
                                else LockSettings.getAppLockPassword()
                            if (pin == passcode!!) {
                                // navigateUp removes this screen first, so the password type
                                // screen replaces it instead of stacking on top. Both flags are
                                // forwarded.
                                findNavController().navigateUp()
                                findNavController().navigate(
                                    R.id.actPasswordTypeFragment,
                                    bundleOf(
                                        "from_screen_lock" to (getViewModel() as PasscodeViewModel).fromScreenLock,
                                        "enable_app_lock" to (getViewModel() as PasscodeViewModel).enableAppLock
                                    )
                                )
                            } else {
                                // Shake the indicator and vibrate on a wrong passcode
                                val context = context!!
                                val indicatorView: View = findCachedView(R.id.lockViewPasscodeIndicator) as IndicatorDots
                                indicatorView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_cycle7))
                                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
                                } else {
                                    vibrator.vibrate(500L)
                                }
                            }
                        }
                    }
                    (findCachedView(R.id.lockViewPasscode) as PinLockView).resetPinLockView()
                }
            }

            override fun onEmpty() {

            }

            override fun onPinChange(pinLength: Int, intermediatePin: String) {

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache after the base teardown, so the next view gets fresh lookups.
        onViewDestroyed()
    }

    /**
     * Returns the cached view, or finds it in the current view and caches it. While there is no
     * view it returns null and caches nothing. A null entry counts as a miss, so a failed lookup
     * is retried on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            val localView = this.view
            if (localView == null) return null
            view = localView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
