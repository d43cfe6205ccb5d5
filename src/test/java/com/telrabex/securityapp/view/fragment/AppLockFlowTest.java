/*
 * Walks the App Lock tab through the UI. Each test resets settings, opens Home with the shared
 * support helpers, taps views, and checks the destinations, saved settings and service starts and
 * stops. Usage access is simulated through the shadow AppOpsManager, together with an activity
 * that resolves the usage-access settings intent. The tests cover the switch, the searchable
 * application list, leaving that list while it loads, the password-type chooser, and setting up
 * and verifying a pattern or a passcode.
 */
package com.telrabex.securityapp.view.fragment;

import static com.telrabex.securityapp.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.service.AppLockService;
import com.telrabex.securityapp.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import unnamed.LockSettings;
import unnamed.PasswordType;

@RunWith(RobolectricTestRunner.class)
public class AppLockFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset();
    }

    /**
     * Sets the usage-stats app op for this app's uid and package; MODE_ALLOWED grants access and
     * MODE_IGNORED denies it.
     */
    private void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** Usage access is asked for first; with a password the switch turns the service on, and off even without access. */
    @Test
    public void appLockTab() {
        ResolveInfo settings = new ResolveInfo();
        // Registering an activity for ACTION_USAGE_ACCESS_SETTINGS makes that intent resolve in
        // the shadow package manager, so the app can start it.
        settings.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("settings", "UsageAccess"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        usageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity activity = startHome();
        // No password is stored after reset, so the current type reads "Not set".
        assertEquals("Not set", ((TextView) activity.findViewById(R.id.txtCurrentLockType)).getText().toString());
        // Without usage access, tapping the switch first shows the explanation dialog instead of
        // enabling app lock.
        tap(activity.findViewById(R.id.swtAppLock));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btnOK));
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        LockSettings.setAppLockPasswordType(PasswordType.PASSCODE);
        LockSettings.setAppLockPassword("1234");
        CompoundButton lockSwitch = activity.findViewById(R.id.swtAppLock);
        // Clears the starts recorded so far, so the next one read comes from this tap.
        shadowOf(app).clearStartedServices();
        tap(lockSwitch);
        assertTrue(lockSwitch.isChecked() && LockSettings.isAppLockEnabled());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Access is revoked before switching off, which shows that turning the lock off doesn't
        // need it.
        usageAccess(AppOpsManager.MODE_IGNORED);
        tap(lockSwitch);
        assertFalse(lockSwitch.isChecked() || LockSettings.isAppLockEnabled());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        tap(activity.findViewById(R.id.btnApplications));
        assertEquals(R.id.appLockApplicationsFragment, at(activity));
        back(activity);
        tap(activity.findViewById(R.id.btnThemes));
        assertEquals(R.id.appLockThemesFragment, at(activity));
        back(activity);
        // With a passcode stored, the type button opens the passcode screen, which asks for
        // verification before the type can change.
        tap(activity.findViewById(R.id.btnAppLockType));
        assertEquals(R.id.passwordPasscodeFragment, at(activity));
    }

    /** The installed apps are listed, the search filters them, and a tap locks each of two apps. */
    @Test
    public void applications() throws Exception {
        MainActivity activity = startHome();
        tap(activity.findViewById(R.id.btnApplications));
        RecyclerView list = activity.findViewById(R.id.lstApp);
        SearchView search = activity.findViewById(R.id.searchView);
        // The list loads on a separate thread, so waitFor polls until both installed apps, Alpha
        // and Beta, are bound.
        waitFor(() -> list.getChildCount() == 2);
        // "bet" matches only "Beta", so the filter is applied to the display name and ignores
        // case.
        search.setQuery("bet", false);
        waitFor(() -> list.getChildCount() == 1);
        tap(withText(list, "Beta"));
        assertEquals(Arrays.asList("com.example.beta"), LockSettings.getLockedApps());
        search.setQuery("", false);
        waitFor(() -> list.getChildCount() == 2);
        tap(withText(list, "Alpha"));
        // Locked apps are kept in the order they were tapped: Beta first, then Alpha.
        assertEquals(Arrays.asList("com.example.beta", "com.example.alpha"), LockSettings.getLockedApps());
        tap(withText(list, "Beta"));
        // Tapping a locked app again unlocks it; only that entry is removed.
        assertEquals(Arrays.asList("com.example.alpha"), LockSettings.getLockedApps());
    }

    /** Leaving Applications before its list has loaded must not crash the app. */
    @Test
    public void leavingApplicationsWhileLoading() throws Exception {
        Thread main = Thread.currentThread();
        // The previous handler is saved and restored afterwards, while in between any exception on
        // the main thread is caught in crash[0] instead of escaping.
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        main.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        MainActivity activity = startHome();
        // Holding the package manager holds back the list's loading thread.
        synchronized (ReflectionHelpers.getStaticField(ShadowPackageManager.class, "lock")) {
            tap(activity.findViewById(R.id.btnApplications));
            back(activity);
        }
        // Once the lock is released, the sleep lets the loading thread finish, and idle(0) runs
        // any result it posted to the main looper after the fragment has left.
        Thread.sleep(500);
        idle(0);
        // The handler is restored before the assertion, so a failing assertion doesn't leave it
        // replaced.
        main.setUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
    }

    /** None only for the screen lock; without fingerprint hardware the switch is off and disabled. */
    @Test
    public void passwordType() {
        MainActivity activity = startHome();
        tap(activity.findViewById(R.id.btnAppLockType));
        assertEquals(R.id.passwordTypeFragment, at(activity));
        // Opened from the App Lock tab, the chooser hides None, and the fingerprint switch is
        // disabled with the not-available notice shown.
        assertFalse(activity.findViewById(R.id.btnLockTypeNone).isShown());
        assertFalse(activity.findViewById(R.id.swtFingerprint).isEnabled());
        assertTrue(activity.findViewById(R.id.txtFingerprintNotAvailable).isShown());
        back(activity);
        ((ViewPager2) activity.findViewById(R.id.vpgHome)).setCurrentItem(1, false);
        idle(0);
        tap(activity.findViewById(R.id.btnScreenLockType));
        assertTrue(activity.findViewById(R.id.btnLockTypeNone).isShown());
        tap(activity.findViewById(R.id.btnLockTypeNone));
        assertEquals(PasswordType.NONE, LockSettings.getScreenLockPasswordType());
        // Choosing None saves the type and returns straight to Home, since there is no password to
        // set up.
        assertEquals(R.id.homeFragment, at(activity));
    }

    /** A pattern needs 4 dots and two matching draws; it is saved and then verifies. */
    @Test
    public void patternSetupAndVerify() {
        MainActivity activity = startHome();
        tap(activity.findViewById(R.id.btnAppLockType));
        tap(activity.findViewById(R.id.btnLockTypePattern));
        View pattern = activity.findViewById(R.id.lockViewPattern);
        // Three dots is below the minimum of four: a toast appears and the device vibrates for 500
        // ms.
        draw(pattern, 1, 2, 3);
        assertEquals("Connect at least 4 dots", ShadowToast.getTextOfLatestToast());
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        draw(pattern, 1, 2, 3, 6);
        // The second draw ends at 9 instead of 6, so the pair is rejected and the next two draws
        // start a new pair.
        draw(pattern, 1, 2, 3, 9);
        assertEquals("The patterns do not match", ShadowToast.getTextOfLatestToast());
        draw(pattern, 1, 5, 9, 6);
        draw(pattern, 1, 5, 9, 6);
        assertEquals(R.id.homeFragment, at(activity));
        assertEquals(PasswordType.PATTERN, LockSettings.getAppLockPasswordType());
        assertEquals("[1, 5, 9, 6]", LockSettings.getAppLockPassword());
        // A pattern set from the type button leaves app lock off; compare with the passcode test,
        // where setup starts at the switch.
        assertFalse(LockSettings.isAppLockEnabled());

        tap(activity.findViewById(R.id.btnAppLockType));
        // With a pattern saved, the type button first asks for it: a three-dot draw stays on the
        // pattern screen, and the right pattern opens the chooser.
        draw(activity.findViewById(R.id.lockViewPattern), 1, 5, 9);
        assertEquals(R.id.passwordPatternFragment, at(activity));
        draw(activity.findViewById(R.id.lockViewPattern), 1, 5, 9, 6);
        assertEquals(R.id.passwordTypeFragment, at(activity));
    }

    /** The switch without a password leads to the PIN pad; two matching PINs enable app lock. */
    @Test
    public void passcodeSetupEnablesAppLock() {
        MainActivity activity = startHome();
        tap(activity.findViewById(R.id.swtAppLock));
        tap(activity.findViewById(R.id.btnLockTypePasscode));
        View pad = activity.findViewById(R.id.lockViewPasscode);
        enterPin(pad, "1234");
        // The mismatched second PIN shows a toast and restarts setup, so the next two entries form
        // a fresh pair.
        enterPin(pad, "4321");
        assertEquals("The passcodes do not match", ShadowToast.getTextOfLatestToast());
        enterPin(pad, "2580");
        enterPin(pad, "2580");
        assertEquals(R.id.homeFragment, at(activity));
        assertEquals("2580", LockSettings.getAppLockPassword());
        // Because setup began at the switch, saving the passcode also turns app lock on and checks
        // the switch.
        assertTrue(((CompoundButton) activity.findViewById(R.id.swtAppLock)).isChecked());
        assertEquals("Passcode", ((TextView) activity.findViewById(R.id.txtCurrentLockType)).getText().toString());

        tap(activity.findViewById(R.id.btnAppLockType));
        // Entering the saved PIN verifies it and opens the type chooser.
        enterPin(activity.findViewById(R.id.lockViewPasscode), "2580");
        assertEquals(R.id.passwordTypeFragment, at(activity));
    }
}
