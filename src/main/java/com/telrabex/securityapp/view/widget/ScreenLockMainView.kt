/*
 * Main lock-screen page. Inflating it fills in today's date and shows the fingerprint icon only
 * when fingerprint unlock is enabled in settings and the device supports it. updateMessage shows a
 * temporary message, and a main-thread coroutine later puts the swipe-to-unlock hint back.
 */
package com.telrabex.securityapp.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.faceid.lockapp.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.FingerprintUtil
import unnamed.LockSettings
import unnamed.visibleIf

class ScreenLockMainView(context: Context) : LinearLayout(context) {
    private val txtDate get() = findViewById<TextView>(R.id.txtDate)
    private val txtMessage get() = findViewById<TextView>(R.id.txtMessage)
    private val imgFingerprint get() = findViewById<ImageView>(R.id.imgFingerprint)
    private var messageJob: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_screen_lock_main, this)
        // The date is fixed when the view is created and is written in US English: weekday
        // abbreviation, full month name, two-digit day.
        txtDate.text = SimpleDateFormat("EEE, MMMM dd", Locale.US).format(Date())
        imgFingerprint.visibleIf(
            LockSettings.isScreenLockFingerprintEnabled() && FingerprintUtil.isDeviceSupportFingerprint()
        )
    }

    fun updateMessage(stringResId: Int) {
        txtMessage.setText(stringResId)
        // Cancelling the earlier timer lets each new message last its full two seconds. Messages
        // at 0 s and 1.5 s leave the hint restored at 3.5 s, not 2 s.
        messageJob?.cancel()
        // Restore the default hint after two seconds
        messageJob = GlobalScope.launch(Dispatchers.Main) {
            delay(2000L)
            txtMessage.setText(R.string.screenLock_swipeRightToUnlock)
            messageJob = null
        }
    }
}
