/*
 * Runs the app-lock service end to end. With app lock enabled and one package locked, opening Home
 * sends a start intent, and the test builds and starts the service from that intent. Foreground
 * events are then fed into the shadow usage-stats manager to check that only the locked package
 * brings up the lock activity. Destroying the service must request a new start of itself. The
 * shared reset runs first so preferences from earlier tests can't change the result.
 */
package com.telrabex.securityapp.service;

import static com.telrabex.securityapp.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import com.telrabex.securityapp.view.activity.AppLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Arrays;

import unnamed.LockSettings;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

    /** Home starts the service; a locked app coming to the front opens the lock screen for it. */
    @Test
    public void lockedAppInFrontOpensAppLockActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        reset();
        LockSettings.setAppLockEnabled(true);
        LockSettings.setLockedApps(Arrays.asList("com.example.alpha"));
        startHome();
        Intent started = shadowOf(app).getNextStartedService();
        // Home may start another service before this one, so if the first recorded start isn't the
        // app-lock service the next one is taken; either order of the two starts passes.
        if (!started.getComponent().getClassName().equals(AppLockService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // startCommand(0, 1) delivers the start intent with no flags and start id 1, as the system
        // would after Home's request.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class, started).create().startCommand(0, 1);
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        try {
            assertEquals("App lock is protecting your apps",
                    shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
            usage.addEvent("com.example.beta", System.currentTimeMillis(), 1 /* MOVE_TO_FOREGROUND */);
            // A real sleep, not a looper idle, gives the service time to react to Beta; nothing
            // may start because Beta isn't in the locked list.
            Thread.sleep(1500);
            assertNull(shadowOf(app).getNextStartedActivity());
            usage.addEvent("com.example.alpha", System.currentTimeMillis(), 1);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent lock = shadowOf(app).getNextStartedActivity();
            assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
            // The locked package reaches the lock screen through the "data" extra, which
            // AppLockActivity passes on to its fragment.
            assertEquals("com.example.alpha", lock.getStringExtra("data"));
        } finally {
            // The service is destroyed in finally so it is torn down even when an assertion above
            // fails.
            service.destroy();
        }
        // idle(0) runs the main-looper work queued during destroy before the check that the
        // service asked to be started again.
        idle(0);
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
