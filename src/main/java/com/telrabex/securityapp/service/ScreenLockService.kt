/*
 * Replaces the system keyguard with a full-screen ScreenLockView overlay that the service adds
 * itself. onCreate disables the keyguard, posts the ongoing notification and registers
 * ScreenStateReceiver for screen on and off. On screen off the receiver builds and adds the
 * overlay and sets locked. On screen on while locked, it starts fingerprint authentication and
 * hands the results to ViewSubscriber. onDestroy reverses the keyguard and receiver setup, and
 * both onDestroy and onTaskRemoved ask ScreenLockRestarterReceiver to restart the service while
 * screen lock is enabled.
 */
package com.telrabex.securityapp.service

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.faceid.lockapp.R
import com.github.ajalt.reprint.core.Reprint
import com.github.ajalt.reprint.rxjava2.RxReprint
import com.telrabex.securityapp.receiver.ScreenLockRestarterReceiver
import com.telrabex.securityapp.view.activity.MainActivity
import com.telrabex.securityapp.view.widget.ScreenLockView
import unnamed.LockSettings
import unnamed.RestartSource
import unnamed.ScreenUnlockListener
import unnamed.ViewSubscriber

class ScreenLockService : Service() {
    /**
     * Notification id for startForeground and for the cancel in onDestroy.
     */
    private val SCREEN_LOCK_SERVICE_UID = 100001

    private lateinit var screenStateReceiver: ScreenStateReceiver
    /**
     * Stops a second overlay from being added on repeated SCREEN_OFF broadcasts. In this class,
     * only onCreate sets it false, and ScreenUnlockListener is given the service instance.
     */
    var locked = false
    /**
     * Assigned only on SCREEN_OFF; the SCREEN_ON branch reads it only when locked is true, which
     * is set after the assignment.
     */
    lateinit var screenLockView: ScreenLockView
    lateinit var windowManager: WindowManager
    /**
     * Kept so onDestroy can call reenableKeyguard on the same lock instance it disabled.
     */
    private lateinit var keyguardLock: KeyguardManager.KeyguardLock

    override fun onCreate() {
        super.onCreate()
        Log.d("ScreenLockService", "onCreate()...")

        // The service shows its own lock screen instead of the system keyguard
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        keyguardLock = keyguardManager.newKeyguardLock("IN")
        keyguardLock.disableKeyguard()

        val packageName = application.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name_display)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(packageName, name, importance)
            val notification = NotificationManagerCompat.from(this)
            notification.createNotificationChannel(channel)
        }

        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            flag = PendingIntent.FLAG_IMMUTABLE
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flag)
        val builder = NotificationCompat.Builder(this, packageName)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle(getString(R.string.common_screen_lock))
        builder.setContentText(getString(R.string.notification_screenLockRunning))
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(false)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setOngoing(true)

        val notification = builder.build()
        startForeground(SCREEN_LOCK_SERVICE_UID, notification)

        // Screen on and off broadcasts are delivered only to receivers registered at runtime, so
        // the receiver is registered here and unregistered in onDestroy.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenStateReceiver = ScreenStateReceiver()
        registerReceiver(screenStateReceiver, intentFilter)
        locked = false
    }

    inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("ScreenLockService", "onReceive()...")
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    if (locked) {
                        val view = screenLockView
                        // Reprint is initialized with the overlay's context on each screen-on
                        // before authenticating, and only when the fingerprint setting is on.
                        if (LockSettings.isScreenLockFingerprintEnabled()) {
                            Reprint.initialize(view.context)
                            RxReprint.authenticate().subscribe(ViewSubscriber(view))
                        }
                    }
                }

                Intent.ACTION_SCREEN_OFF -> {
                    if (!locked) {
                        // A fresh view and unlock listener are made each time a lock begins.
                        screenLockView = ScreenLockView(this@ScreenLockService)
                        screenLockView.setOnScreenUnLockListener(ScreenUnlockListener(this@ScreenLockService))
                        // Full-screen overlay shown above the lock screen
                        val params = WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            else
                                WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    or WindowManager.LayoutParams.FLAG_FULLSCREEN
                                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                            PixelFormat.TRANSPARENT
                        )
                        // Forces the overlay to portrait and centers it.
                        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        params.gravity = Gravity.CENTER
                        windowManager =
                            getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        windowManager.addView(screenLockView, params)
                        // Set only after addView, so the SCREEN_ON branch never sees locked
                        // without a view.
                        locked = true
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("ScreenLockService", "onDestroy()...")
        // Cleanup mirrors onCreate: keyguard back on, notification removed and receiver
        // unregistered, then the restart request.
        keyguardLock.reenableKeyguard()
        NotificationManagerCompat.from(this).cancel(SCREEN_LOCK_SERVICE_UID)
        unregisterReceiver(screenStateReceiver)
        sendRestarter()
    }

    /**
     * Sends the restarter an extra naming SERVICE as the source, only while screen lock is
     * enabled.
     */
    private fun sendRestarter() {
        if (LockSettings.isScreenLockEnabled()) {
            val intent = Intent(this, ScreenLockRestarterReceiver::class.java)
            intent.putExtra("screen_lock_restarter", RestartSource.SERVICE.name)
            sendBroadcast(intent)
        }
    }

    /**
     * Binding is not supported; clients only start the service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("ScreenLockService", "onStartCommand()...")
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not used.
        return START_STICKY
    }

    /**
     * Unlike AppLockService, nothing is stopped here; only the restart is requested.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d("ScreenLockService", "onTaskRemoved()...")
        sendRestarter()
    }

    companion object {
        /**
         * Exposes start as a static method, ScreenLockService.start(context), for Java callers.
         */
        @JvmStatic
        fun start(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(context, ScreenLockService::class.java)
                context.startForegroundService(intent)
            } else {
                val intent = Intent(context, ScreenLockService::class.java)
                context.startService(intent)
            }
        }
    }

}
