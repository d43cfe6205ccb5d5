/*
 * Exercises the Screen Lock tab of Home. After settings are cleared and the splash has passed,
 * tab() moves Home's pager to page 1 and looks up a view there, and press() clicks a view the way
 * a touch would. The test checks that only presses, not setChecked calls, toggle the setting and
 * stop or start ScreenLockService. It also checks where each button leads and which arguments the
 * password screens receive.
 */
package com.telrabex.securityapp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.service.ScreenLockService;
import com.telrabex.securityapp.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.LockSettings;
import unnamed.PasswordType;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockFragmentTest {
    private MainActivity activity;

    /** The view of the Screen Lock tab (page 2 of Home). */
    private View tab(int id) {
        // The first idle lets pending work such as creating the pages finish before the switch;
        // the second lets the new page come up before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager2) activity.findViewById(R.id.vpgHome)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private void press(View view) {
        // The switch acts only on clicks made while it is pressed, so wrapping performClick in
        // setPressed makes the click count as the user's; clearing it afterwards keeps later
        // setChecked calls programmatic.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Only presses toggle the switch (stop/start the service); each button's destination. */
    @Test
    public void switchAndButtonsOfTheScreenLockTab() {
        LockSettings.preferences.edit().clear().commit();
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        CompoundButton swtScreenLock = (CompoundButton) tab(R.id.swtScreenLock);
        // With cleared settings, screen lock starts enabled and the switch checked.
        assertTrue(swtScreenLock.isChecked());
        // An unpressed setChecked must leave the setting alone; the switch is set back to checked
        // so the first press turns it off.
        swtScreenLock.setChecked(false);
        assertTrue(LockSettings.isScreenLockEnabled());
        swtScreenLock.setChecked(true);

        press(swtScreenLock);
        assertFalse(LockSettings.isScreenLockEnabled());
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        press(swtScreenLock);
        assertTrue(LockSettings.isScreenLockEnabled() && swtScreenLock.isChecked());
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        NavController navController = Navigation.findNavController(activity, R.id.navHostFragment);
        // The array is indexed by ordinal, so it follows PasswordType's constant order: None opens
        // the type chooser, and each other type opens its own screen to verify first.
        int[] screens = {R.id.passwordTypeFragment, R.id.passwordPatternFragment, R.id.passwordPasscodeFragment};
        for (PasswordType type : PasswordType.values()) {
            LockSettings.setScreenLockPasswordType(type);
            press(tab(R.id.btnScreenLockType));
            assertEquals(screens[type.ordinal()], navController.getCurrentDestination().getId());
            Bundle args = navController.getCurrentBackStackEntry().getArguments();
            // from_screen_lock marks that the screen serves the screen lock, and password_action
            // is "VERIFY" for every type except None, which gets no action.
            assertTrue(args.getBoolean("from_screen_lock"));
            assertEquals(type == PasswordType.NONE ? null : "VERIFY", args.getString("password_action"));
            // Popping returns to Home, so the next iteration presses the button from the tab
            // again.
            navController.popBackStack();
        }
        press(tab(R.id.btnWallpapers));
        assertEquals(R.id.screenLockWallpapersFragment, navController.getCurrentDestination().getId());
        navController.popBackStack();
        press(tab(R.id.btnSystemScreenLock));
        // The system screen-lock button starts the platform's set-new-password action instead of
        // navigating within the app.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
