/*
 * Opens MainActivity under Robolectric and navigates to the settings screen. It checks that only a
 * pressed change of the unlock-sound switch is saved to LockSettings preferences, and that the two
 * store buttons start VIEW intents, first with a market URI and then with a web URI. Each test
 * starts from empty preferences.
 */
package com.telrabex.securityapp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.navigation.Navigation;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import unnamed.LockSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Before
    public void clear() {
        // Clearing first makes the switch start from its default, checked as asserted below, and
        // not from a value that another test left in the shared preferences.
        LockSettings.preferences.edit().clear().commit();
    }

    /** Only a pressed switch change is kept; the store links open market, else the web. */
    @Test
    public void soundSwitchKeepsPressesAndLinksOpenTheStore() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is paused under Robolectric, so 2.1 s of virtual time is run to let
        // startup posts finish before navigating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Navigation.findNavController(activity, R.id.navHostFragment).navigate(R.id.actSettingsFragment);
        shadowOf(Looper.getMainLooper()).idle();

        SwitchCompat sound = activity.findViewById(R.id.swtScreenUnlockSound);
        assertTrue(sound.isChecked());
        // The pressed state surrounds the click so that the change counts as a user press. The
        // later setChecked(true), made while the switch is not pressed, must leave the stored
        // false unchanged.
        sound.setPressed(true);
        sound.performClick();
        sound.setPressed(false);
        assertFalse(LockSettings.preferences.getBoolean("screen_lock_sound", true));
        sound.setChecked(true);
        assertFalse(LockSettings.preferences.getBoolean("screen_lock_sound", true));

        activity.findViewById(R.id.btnAppStore).performClick();
        // getNextStartedActivity removes the intent it returns, so the assert after the rate click
        // sees only the intent that click started.
        assertEquals("market://search?q=pub:Example Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web URL, and checkActivities makes startActivity accept
        // only intents that have a handler. The rate button's market intent then has none, so it
        // must fall back to the web URL.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnRateApp).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
