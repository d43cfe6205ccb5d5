/*
 * Checks Home's startup and back behaviour. If overlay permission is missing, a dialog sends the
 * user to the system permission page, and a result without the permission finishes the activity.
 * Every resume starts or stops the two lock services to match the saved settings. The Settings
 * menu item navigates. Pressing back opens a dialog listing the related apps read from the
 * "app_detail" preference. Settings are cleared before each test, and home() keeps the
 * ActivityController so tests can pause and resume the activity.
 */
package com.telrabex.securityapp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.service.AppLockService;
import com.telrabex.securityapp.service.ScreenLockService;
import com.telrabex.securityapp.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import unnamed.LockSettings;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void clear() {
        LockSettings.preferences.edit().clear().commit();
    }

    private MainActivity home() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 2100 ms passes the 2 s splash, so Home and its dialogs are in place when the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return controller.get();
    }

    /** No overlay permission -> dialog; OK asks for it (request 1000); back without it -> finish. */
    @Test
    public void withoutOverlayPermissionOkAsksForItAndReturningWithoutItFinishes() {
        MainActivity activity = home();
        // Overlay permission is not granted here, so the permission dialog is already showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        // The data URI names this package, so the system page opens for this app.
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        // Only the low 16 bits are compared, so any higher bits added on the way, as a fragment
        // host does, don't affect the check against 1000.
        assertEquals(1000, started.requestCode & 0xffff);
        // Returning cancelled and still without the permission finishes the activity.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** Once granted, each resume starts or stops the lock services; Settings in the menu. */
    @Test
    public void withOverlayPermissionResumeSyncsServicesAndMenuOpensSettings() {
        MainActivity activity = home();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // While permission is missing, no service is started.
        assertNull(app.getNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Pausing before granting makes the resume that follows the result run the service sync
        // with the permission in place.
        controller.pause();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertFalse(activity.isFinishing());
        // With cleared settings, screen lock counts as on and app lock as off, so the resume
        // starts ScreenLockService only and stops AppLockService.
        assertEquals(ScreenLockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNull(app.getNextStartedService());
        assertEquals(AppLockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        LockSettings.setScreenLockEnabled(false);
        LockSettings.setAppLockEnabled(true);
        // Flipping both settings and resuming again reverses this: AppLockService is started and
        // ScreenLockService stopped.
        controller.pause().resume();
        assertEquals(AppLockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(ScreenLockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.mnuSettings);
        // idle() runs the navigation queued by the menu click before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.settingsFragment,
                Navigation.findNavController(activity, R.id.navHostFragment).getCurrentDestination().getId());
    }

    /** Back on Home shows the app-store dialog: related apps, Cancel closes it, Exit leaves. */
    @Test
    public void backOnHomeShowsAppStoreDialog() {
        ShadowSettings.setCanDrawOverlays(true);
        // One related app sits at data.appRelate[0].name, and its name should appear as the first
        // child of the dialog's list.
        LockSettings.preferences.edit()
                .putString("app_detail", "{\"data\":{\"appRelate\":[{\"name\":\"Photo Vault\"}]}}").commit();
        MainActivity activity = home();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup apps = dialog.findViewById(R.id.lytRelatedApps);
        assertEquals("Photo Vault", ((TextView) apps.getChildAt(0)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        LockSettings.preferences.edit().remove("app_detail").commit();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        // Without "app_detail" the dialog's title view is GONE, and Exit still finishes the
        // activity.
        assertEquals(View.GONE, dialog.findViewById(R.id.txtTitle).getVisibility());
        dialog.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }
}
