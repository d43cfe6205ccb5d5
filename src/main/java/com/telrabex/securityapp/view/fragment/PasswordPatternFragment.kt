/*
 * Drives a pattern-drawing screen that either sets up a new pattern or checks the stored one, and
 * keeps its progress in a PatternViewModel. onCreate copies the navigation arguments into the view
 * model, and initViews wires the toolbar and keyboard animator. The gesture callback installed in
 * initListeners acts whenever a gesture finishes. Each pattern becomes the string form of its node
 * list and is compared and stored as that string. Setup needs at least 4 nodes and two matching
 * drawings before LockSettings records it, and view lookups go through a cache that is emptied
 * when the view is destroyed.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.faceid.lockapp.R
import com.telrabex.securityapp.base.ViewModelBaseFragment
import com.telrabex.securityapp.service.AppLockService
import com.takwolf.android.lock9.Lock9View
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LockSettings
import unnamed.PasswordAction
import unnamed.PasswordType
import unnamed.PatternAnimatorListener
import unnamed.PatternViewModel
import unnamed.showMessage
import unnamed.showMessageLong

/**
 * The generic type is plain ViewModel, so every use casts getViewModel() to PatternViewModel.
 */
class PasswordPatternFragment : ViewModelBaseFragment<ViewModel>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_password_pattern
    }

    override fun createViewModel(): ViewModel {
        // The provider is scoped to this fragment, so isFirstEntry and savedPattern survive
        // configuration changes between the two setup drawings.
        return ViewModelProvider(this).get(PatternViewModel::class.java)
    }

    override fun onClick(view: View) {

    }

    override fun initViews() {
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        // The toolbar must be the support action bar before supportActionBar is read, otherwise
        // the !! throws.
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        effectKeyboardAnim = AnimatorInflater.loadAnimator(context, R.animator.effect_keyboard) as AnimatorSet
        // Uses the same effect_keyboard animator resource as the passcode screen, here aimed at
        // the pattern view and played after the first valid drawing.
        effectKeyboardAnim.setTarget(findCachedView(R.id.lockViewPattern) as Lock9View)
        effectKeyboardAnim.addListener(PatternAnimatorListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required. A missing bundle or password_action throws, and an unknown
        // action name makes valueOf throw. Both flags default to false.
        val arguments = arguments!!
        (getViewModel() as PatternViewModel).run {
            fromScreenLock = arguments.getBoolean("from_screen_lock", false)
            action = PasswordAction.valueOf(arguments.getString("password_action", null)!!)
            enableAppLock = arguments.getBoolean("enable_app_lock", false)
        }
    }

    /**
     * SETUP shows the draw prompt before the first drawing and the redraw prompt after it, and
     * VERIFY always shows the verify prompt.
     */
    fun updateHint() {
        (findCachedView(R.id.txtPatternHint) as TextView).setText(
            getString(
                when ((getViewModel() as PatternViewModel).action) {
                    PasswordAction.SETUP ->
                        if ((getViewModel() as PatternViewModel).isFirstEntry) R.string.pattern_hint_drawPattern
                        else R.string.pattern_hint_redrawPattern
                    PasswordAction.VERIFY ->
                        R.string.pattern_hint_verifyPattern
                }
            )
        )
    }

    override fun onViewDestroyed() {
        // Removes the entries but keeps the map, which findCachedView refills after the view is
        // recreated.
        viewCache?.clear()
    }

    /**
     * Assigned in initViews, and any earlier read throws UninitializedPropertyAccessException.
     */
    lateinit var effectKeyboardAnim: AnimatorSet
    /**
     * Maps view ids to found views. It is created on first use and emptied in onViewDestroyed.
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

        (findCachedView(R.id.lockViewPattern) as Lock9View).setGestureCallback(object : Lock9View.GestureCallback {
            // Partial progress is ignored; only a finished gesture is acted on.
            override fun onNodeConnected(numbers: IntArray) {

            }

            override fun onGestureFinished(numbers: IntArray) {
                launch {
                    // Waits 250 ms before handling the finished gesture.
                    delay(250)
                    when ((getViewModel() as PatternViewModel).action) {
                        PasswordAction.SETUP -> {
                            // The pattern becomes list text: nodes 1, 2, 3, 6 give "[1, 2, 3, 6]".
                            // Order therefore matters, and the same nodes drawn in another order
                            // do not match.
                            val pattern = numbers.toList().toString()
                            // A drawing with fewer than 4 nodes is rejected and setup restarts
                            // from the first entry, even if a first pattern was already accepted.
                            if (numbers.size < 4) {
                                (getViewModel() as PatternViewModel).isFirstEntry = true
                                (getViewModel() as PatternViewModel).savedPattern = null
                                showMessage(R.string.pattern_notify_atLeast4Dots)
                                updateHint()
                                val context = context!!
                                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    vibrator.vibrate(500L)
                                } else {
                                    vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
                                }
                            } else {
                                // First valid drawing: it is remembered and the hint switches to
                                // redraw. Nothing is stored in LockSettings yet.
                                if ((getViewModel() as PatternViewModel).isFirstEntry) {
                                    (getViewModel() as PatternViewModel).isFirstEntry = false
                                    (getViewModel() as PatternViewModel).savedPattern = pattern
                                    effectKeyboardAnim.start()
                                    updateHint()
                                } else {
                                    // savedPattern is set whenever isFirstEntry is false. A
                                    // mismatch clears it and sets isFirstEntry back to true, so
                                    // the next drawing counts as a new first entry.
                                    if (pattern != (getViewModel() as PatternViewModel).savedPattern!!) {
                                        (getViewModel() as PatternViewModel).isFirstEntry = true
                                        (getViewModel() as PatternViewModel).savedPattern = null
                                        showMessage(R.string.pattern_notify_doNotMatch)
                                        updateHint()
                                        val context = context!!
                                        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            vibrator.vibrate(500L)
                                        } else {
                                            vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
                                        }
                                    } else {
                                        // The drawings match, so the pattern string is stored with
                                        // type PATTERN for whichever lock fromScreenLock selects.
                                        incrementAdCounter()
                                        val viewModel = getViewModel() as PatternViewModel
                                        val context = context!!
                                        if (viewModel.fromScreenLock) {
                                            LockSettings.setScreenLockPasswordType(PasswordType.PATTERN)
                                            LockSettings.setScreenLockPassword(viewModel.savedPattern)
                                        } else {
                                            LockSettings.setAppLockPasswordType(PasswordType.PATTERN)
                                            LockSettings.setAppLockPassword(viewModel.savedPattern)
                                        }
                                        // The pattern is stored before the app lock is switched on
                                        // and AppLockService is started.
                                        if (viewModel.enableAppLock) {
                                            LockSettings.setAppLockEnabled(true)
                                            AppLockService.start(context)
                                        }
                                        showMessageLong(R.string.pattern_notify_success)
                                        findNavController().run {
                                            // Pops back to homeFragment and keeps it, removing the
                                            // setup screens above it.
                                            popBackStack(R.id.homeFragment, false)
                                        }
                                    }
                                }
                            }
                        }

                        PasswordAction.VERIFY -> {
                            val pattern = numbers.toList().toString()
                            // Verification uses the same list-string form and has no minimum
                            // length. The !! throws when nothing is stored for the selected lock.
                            val passwordPattern =
                                if ((getViewModel() as PatternViewModel).fromScreenLock) LockSettings.getScreenLockPassword()
                                else LockSettings.getAppLockPassword()
                            if (pattern == passwordPattern!!) {
                                // Leaving this screen first makes the password type screen replace
                                // it, and both flags are passed along.
                                findNavController().navigateUp()
                                findNavController().navigate(
                                    R.id.actPasswordTypeFragment,
                                    bundleOf(
                                        "from_screen_lock" to (getViewModel() as PatternViewModel).fromScreenLock,
                                        "enable_app_lock" to (getViewModel() as PatternViewModel).enableAppLock
                                    )
                                )
                            } else {
                                // A wrong pattern only vibrates: no message is shown and the
                                // stored settings stay unchanged.
                                val context = context!!
                                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
                                } else {
                                    vibrator.vibrate(500L)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache after the base teardown.
        onViewDestroyed()
    }

    /**
     * Returns the cached view, or finds it in the current view and caches it. It returns null
     * without caching while there is no view, and null entries are looked up again on the next
     * call.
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
