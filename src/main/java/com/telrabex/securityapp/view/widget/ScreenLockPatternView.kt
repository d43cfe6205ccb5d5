/*
 * Pattern page of the lock screen. Its nine-dot lock view sends gestures to a
 * ScreenLockPatternListener built with this page, and verifyPattern checks a gesture's dot numbers
 * against the stored screen lock password. A match unlocks the enclosing ScreenLockView, a
 * mismatch only vibrates, and the back button returns the pager to its first page.
 */
package com.telrabex.securityapp.view.widget

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.faceid.lockapp.R
import com.takwolf.android.lock9.Lock9View
import unnamed.LockSettings
import unnamed.ScreenLockPatternListener

class ScreenLockPatternView(context: Context) : LinearLayout(context),
    View.OnClickListener {

    private val ScreenLockView.vpgScreenLock get() = findViewById<LockableViewPager>(R.id.vpgScreenLock)
    private val lockViewPattern get() = findViewById<Lock9View>(R.id.lockViewPattern)
    private val btnBack get() = findViewById<View>(R.id.btnBack)

    // The enclosing ScreenLockView sits three levels above this page
    private val parentView: ScreenLockView by lazy {
        this.parent.parent.parent as ScreenLockView
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_screen_lock_pattern, this)
        btnBack.setOnClickListener(this)
        lockViewPattern.setGestureCallback(ScreenLockPatternListener(this))
    }

    fun verifyPattern(numbers: IntArray) {
        // The pattern is compared as the list's text, so dots 1, 2, 5 become "[1, 2, 5]" and the
        // stored password must use that exact form.
        val patternStr = numbers.toList().toString()
        val password = LockSettings.getScreenLockPassword()!!
        if (patternStr == password) {
            getScreenLockView().unlock()
        } else {
            // Unlike the passcode page, a wrong pattern is neither cleared nor animated here; the
            // only feedback is a 500 ms vibration.
            val vibrator = context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500L, 10))
            } else {
                vibrator.vibrate(500L)
            }
        }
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
}
