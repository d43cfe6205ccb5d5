/*
 * Tests the screen-lock service through its public entry points. The helpers open the app, take
 * the start intent Home sends and build the service from it. Screen off and on broadcasts then
 * drive the ScreenLockView overlay, which is found through the shadow window manager. The helpers
 * are public and static so other tests can reuse them. prepare() must run before a service is
 * created: it clears settings, grants overlay permission and registers the unlock sound.
 */
package com.telrabex.securityapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.view.activity.MainActivity;
import com.telrabex.securityapp.view.widget.ScreenLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.LockSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockServiceTest {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clean settings, overlay permission and the unlock sound (MediaPlayer.create needs it). */
    @Before
    public void setUp() {
        prepare();
    }

    public static void prepare() {
        // commit writes synchronously, unlike apply, so the cleared preferences are in place
        // before anything reads them.
        LockSettings.preferences.edit().clear().commit();
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric's media player can't prepare a data source it has no media info for. This
        // registers the unlock sound's resource URI as 500 ms long with no preparation delay, so
        // the service can create its player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app().getPackageName() + "/" + R.raw.screen_unlock), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Opens the app; Home starts the service, which is then run from the intent it sent. */
    public static ServiceController<ScreenLockService> startFromApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 2100 ms carries the main looper past the 2 s splash, so Home has been shown and has
        // requested the service start.
        idle(2100);
        Intent started = shadowOf(app()).getNextStartedService();
        // Building from the recorded intent gives the service exactly what Home sent, extras
        // included.
        return Robolectric.buildService(ScreenLockService.class, started).create().startCommand(0, 1);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Collects every view attached to the shadow window manager that is a lock overlay; an empty
     * list means no lock is showing.
     */
    public static List<ScreenLockView> overlays() {
        List<ScreenLockView> list = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof ScreenLockView) list.add((ScreenLockView) view);
        }
        return list;
    }

    public static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        // Registered receivers are run through the main looper, so idle(0) delivers the broadcast
        // before the helper returns.
        idle(0);
    }

    /** Turns the screen off and swipes the overlay to its unlock page. */
    public static ScreenLockView lockAndSwipe() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        // get(0) throws if screen-off added no overlay, so callers rely on the screen-off having
        // locked.
        ScreenLockView view = overlays().get(0);
        ((ViewPager) view.findViewById(R.id.vpgScreenLock)).setCurrentItem(1);
        // Running the looper lets the page change take effect before the caller checks the
        // overlays.
        idle(0);
        return view;
    }

    /** Notification, one overlay per lock, fingerprint on screen on, unlock, relock, restart. */
    @Test
    public void locksOnScreenOffUnlocksAndRestartsWhenDestroyed() {
        // Turning on fingerprint unlock makes screen-on attempt it; in this environment the
        // attempt fails, hence the "not recognized" message below.
        LockSettings.preferences.edit().putBoolean("screen_lock_fingerprint", true).commit();
        ServiceController<ScreenLockService> controller = startFromApp();
        assertEquals("Screen Lock", shadowOf(controller.get()).getLastForegroundNotification()
                .extras.getString("android.title"));

        broadcast(Intent.ACTION_SCREEN_OFF);
        // A second screen-off while already locked must not stack a second overlay.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, overlays().size());
        broadcast(Intent.ACTION_SCREEN_ON);
        TextView message = overlays().get(0).findViewById(R.id.txtMessage);
        assertEquals("Fingerprint not recognized", message.getText().toString());

        lockAndSwipe(); // type None: the swipe unlocks
        // A successful unlock removes the overlay from the window manager.
        assertEquals(0, overlays().size());
        broadcast(Intent.ACTION_SCREEN_OFF);
        // Relocking after an unlock must add a fresh overlay.
        assertEquals(1, overlays().size());

        controller.destroy();
        idle(0);
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        // The system keyguard must be left enabled once the service is destroyed.
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        // No ScreenStateReceiver may stay registered after destroy, otherwise screen broadcasts
        // would still reach the destroyed service.
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof ScreenLockService.ScreenStateReceiver);
        }
        // Destroy must also request a new start of the same service.
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
