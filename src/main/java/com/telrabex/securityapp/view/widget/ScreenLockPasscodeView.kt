/*
 * Passcode page of the lock screen. A PIN pad with indicator dots reports each completed entry,
 * which is checked against the stored screen lock password. A match unlocks the enclosing
 * ScreenLockView. A mismatch clears the pad, shakes the dots and vibrates. The back button returns
 * the lock screen's pager to its first page. The enclosing view is found by walking up the parent
 * chain, so these actions need the page attached inside that pager.
 */
package com.telrabex.securityapp.view.widget

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.faceid.lockapp.R
import unnamed.LockSettings

class ScreenLockPasscodeView(context: Context) : LinearLayout(context),
    View.OnClickListener {

    /**
     * This is declared as an extension on ScreenLockView, so the pager is looked up inside the
     * enclosing lock view rather than inside this page.
     */
    private val ScreenLockView.vpgScreenLock get() = findViewById<LockableViewPager>(R.id.vpgScreenLock)
    private val lockViewPasscode get() = findViewById<PinLockView>(R.id.lockViewPasscode)
    private val lockViewPasscodeIndicator get() = findViewById<IndicatorDots>(R.id.lockViewPasscodeIndicator)
    private val btnBack get() = findViewById<View>(R.id.btnBack)

    // The enclosing ScreenLockView sits three levels above this page
    private val parentView: ScreenLockView by lazy {
        // Resolved lazily on the first back press or verification, when the page is attached, and
        // then cached. The cast throws if the hierarchy differs.
        this.parent.parent.parent as ScreenLockView
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_screen_lock_passcode, this)
        lockViewPasscode.attachIndicatorDots(lockViewPasscodeIndicator)
        btnBack.setOnClickListener(this)
        lockViewPasscode.setPinLockListener(object : PinLockListener {
            override fun onEmpty() {
                // Do nothing
            }

            // The pad calls this with the full entry once it is complete. onEmpty and onPinChange
            // are ignored.
            override fun onComplete(pin: String) {
                verifyPasscode(this@ScreenLockPasscodeView, pin)
            }

            override fun onPinChange(pinLength: Int, intermediatePin: String) {
                // Do nothing
            }

        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnBack -> {
                getScreenLockView().vpgScreenLock.setCurrentItem(0)
            }
        }
    }

    private fun getScreenLockView(): ScreenLockView {
        return parentView
    }

    companion object {
        @JvmStatic
        fun verifyPasscode(screenLockPasscodeView: ScreenLockPasscodeView, pin: String) {
            // A stored password is required, and the !! throws if none is set. The entry must
            // equal it exactly as a string.
            val password = LockSettings.getScreenLockPassword()!!
            if (pin == password) {
                screenLockPasscodeView.getScreenLockView()
                    .unlock()
            } else {
                // Cleared, so the next digits start a new passcode.
                screenLockPasscodeView.lockViewPasscode.resetPinLockView()
                val context = screenLockPasscodeView.context!!
                screenLockPasscodeView.lockViewPasscodeIndicator.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.shake_cycle7
                    )
                )
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later this is a 500 ms one-shot at amplitude 10 of 255. Older
                    // versions only take a duration.
                    vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
                } else {
                    vibrator.vibrate(500L)
                }
            }
        }
    }
}
