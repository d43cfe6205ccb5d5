/*
 * Checks how MainActivity starts: the splash shows the version, the nav controller stays on the
 * splash until 2 s have passed on the paused main looper, and then Home appears with its App Lock
 * and Screen Lock tabs.
 */
package com.telrabex.securityapp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.faceid.lockapp.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The splash shows the version, then Home with its two tabs after 2 s. */
    @Test
    public void splashShowsVersionThenMovesToHomeAfterTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavController navController = Navigation.findNavController(activity, R.id.navHostFragment);
        TextView version = activity.findViewById(R.id.txtAppVersion);
        // contains, not equals, so any label text around the version number still passes.
        assertTrue(version.getText().toString().contains("3.0.1"));

        // At 1900 ms the delay hasn't run yet, so the splash must still be current; the next 200
        // ms takes the clock to 2100 ms, past 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(R.id.splashFragment, navController.getCurrentDestination().getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.id.homeFragment, navController.getCurrentDestination().getId());

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("App Lock", tabs.getTabAt(0).getText().toString());
        assertEquals("Screen Lock", tabs.getTabAt(1).getText().toString());
    }
}
