/*
 * Runs a foreground service that polls recent usage events to find which app last came to the
 * foreground, and opens AppLockActivity for that package when it is in the locked list and app
 * lock is on. onCreate posts the ongoing notification and sets running before onHandleIntent
 * starts its loop on the IntentService worker thread. The loop keeps going until onDestroy or
 * onTaskRemoved clears running. onDestroy also broadcasts to AppLockRestarterReceiver while app
 * lock is still enabled.
 */
package com.telrabex.securityapp.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.faceid.lockapp.R
import com.telrabex.securityapp.receiver.AppLockRestarterReceiver
import com.telrabex.securityapp.view.activity.AppLockActivity
import com.telrabex.securityapp.view.activity.MainActivity
import unnamed.LockSettings
import unnamed.RestartSource

class AppLockService : IntentService("javaClass") {
    /**
     * Notification id shared by startForeground and the cancel calls in onDestroy and
     * onTaskRemoved; ScreenLockService uses 100001, so the two notifications stay separate.
     */
    private val LOCK_SERVICE_UID = 100002

    private lateinit var usageStatsManager: UsageStatsManager
    /**
     * Written by lifecycle callbacks on the main thread and read by the worker-thread loop, so the
     * change to false must be visible across threads to end the loop.
     */
    @Volatile
    private var running = false

    override fun onCreate() {
        super.onCreate()
        Log.d("LockService", "onCreate()...")
        // The usage query in onHandleIntent is skipped when the SDK is exactly LOLLIPOP, which
        // matches this guard, so the lateinit field is never read there uninitialized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        }

        val packageName = application.packageName
        // The channel id is the package name, the same id passed to NotificationCompat.Builder
        // below.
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
        builder.setContentTitle(getString(R.string.common_app_lock))
        builder.setContentText(getString(R.string.notification_appLockRunning))
        builder.setContentIntent(pendingIntent)
        builder.setAutoCancel(false)
        builder.setDefaults(Notification.DEFAULT_ALL)
        builder.setOngoing(true)

        val notification = builder.build()
        // After startForegroundService on O and later, the service must call startForeground soon,
        // so it is done in onCreate rather than per intent.
        startForeground(LOCK_SERVICE_UID, notification)
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("LockService", "onDestroy()...")
        NotificationManagerCompat.from(this).cancel(LOCK_SERVICE_UID)
        running = false
        // The restart is requested only while the setting is still on, so turning app lock off
        // lets the service stay stopped.
        if (LockSettings.isAppLockEnabled()) {
            val intent = Intent(this, AppLockRestarterReceiver::class.java)
            intent.putExtra("app_lock_restarter", RestartSource.SERVICE.name)
            sendBroadcast(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.d("LockService", "onHandleIntent()...")
        var checkedPackage = ""
        // Holds the last package acted on so the lock screen opens once per switch. If locked app
        // A comes up, it is launched; on later passes A equals checkedPackage and is skipped;
        // after the user goes to B and back to A, it is launched again.
        while (running) {
            var detectedPackage: String? = null
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                // Last app moved to the foreground within the past 10 seconds
                val time = System.currentTimeMillis()
                val events = usageStatsManager.queryEvents(time - 10000, time)
                val event = UsageEvents.Event()
                // Each MOVE_TO_FOREGROUND overwrites detectedPackage, so the latest one in the
                // 10-second window wins; with no such event it stays null.
                while (events.hasNextEvent()) {
                    events.getNextEvent(event)
                    if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND)
                        detectedPackage = event.packageName
                }
            }
            // A null result or the "com.faceid.lockapp" package leaves checkedPackage unchanged,
            // and no sleep is taken on that pass.
            if (detectedPackage != null && detectedPackage != "com.faceid.lockapp") {
                if (detectedPackage != checkedPackage) {
                    val result = LockSettings.getLockedApps().contains(detectedPackage)
                    if (LockSettings.isAppLockEnabled() && result) {
                        val appLockIntent = Intent(this, AppLockActivity::class.java)
                        appLockIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        appLockIntent.putExtra("data", detectedPackage)
                        startActivity(appLockIntent)
                    }
                }
                // checkedPackage is updated even when the app is not locked, so a later switch
                // back to a locked app counts as new.
                Thread.sleep(1000)
                checkedPackage = detectedPackage
            }
        }
    }

    /**
     * Clearing running ends the loop, but no restart broadcast is sent here, unlike onDestroy.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d("LockService", "onTaskRemoved()...")
        NotificationManagerCompat.from(this).cancel(LOCK_SERVICE_UID)
        running = false
    }

    companion object {
        /**
         * On O and later a background start must go through startForegroundService.
         */
        fun start(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(context, AppLockService::class.java)
                context.startForegroundService(intent)
            } else {
                val intent = Intent(context, AppLockService::class.java)
                context.startService(intent)
            }
        }
    }

}
