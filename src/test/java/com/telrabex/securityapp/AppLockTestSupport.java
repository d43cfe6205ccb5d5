/*
 * Shared helpers for the app-lock tests: set up a clean device, start MainActivity, advance the
 * main looper, and send real touch events through the view tree. Waiting happens in virtual time
 * on Robolectric's paused main looper, so each helper idles after acting and posted work runs
 * before the next step.
 */
package com.telrabex.securityapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.view.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.LockSettings;

/** Starts the app for the app-lock tests and touches its views as a finger would. */
public final class AppLockTestSupport {

    /** Clears the settings, grants the overlay permission, installs the launchable apps Alpha and Beta. */
    public static void reset() {
        // commit writes at once, so the next start sees empty settings.
        LockSettings.preferences.edit().clear().commit();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Each app gets package com.example.alpha or com.example.beta, a label, and a Main
        // activity with the launcher filter, so queries for launchable apps find both.
        for (String name : new String[] {"Alpha", "Beta"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            pm.installPackage(info);
            ComponentName main = new ComponentName(info.packageName, "Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** Opens the app and waits for Home. */
    public static MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2100 ms of looper time is what the tests allow the app to reach Home.
        idle(2100);
        return activity;
    }

    public static int at(MainActivity activity) {
        // The id of the navigation destination now shown, for comparison with R.id destinations.
        return Navigation.findNavController(activity, R.id.navHostFragment).getCurrentDestination().getId();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background threads may be working). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus 20 ms of real sleep, about 10 s virtual and
        // 2 s real. If the condition never holds it returns quietly, so callers must assert
        // afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    public static void back(MainActivity activity) {
        activity.onBackPressed();
        // idle(0) runs only tasks already due, without moving the clock.
        idle(0);
    }

    /** A finger down and up in the middle of the view. */
    public static void tap(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events land at the view's centre, for example (50, 20) for a 100x40 button.
            touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
        }
        idle(0);
    }

    /** A finger drawn across the nodes (1..9, row by row) of the pattern view, lifted on the last. */
    public static void draw(View view, int... nodes) {
        // The 3x3 grid fills the shorter side and is centred on the longer one; a 300x400 view
        // gives 100-pixel cells with 50 pixels above the grid.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // The loop runs one step past the last node and clamps the index, so the last node gets
        // both its MOVE and the UP. An empty list gives index -1 and throws.
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            // In that 300x400 view, node 5 is index 4, which is column 1 and row 1, so the point
            // is (150, 200).
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i < nodes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    (view.getWidth() - 3 * cell) / 2 + (node % 3 + 0.5f) * cell,
                    (view.getHeight() - 3 * cell) / 2 + (node / 3 + 0.5f) * cell);
        }
        idle(600);
    }

    /** Taps the digit keys of the PIN pad. */
    public static void enterPin(View pad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Each digit must show as its own key text; otherwise withText returns null and tap
            // throws.
            tap(withText(pad, String.valueOf(digit)));
        }
        idle(600);
    }

    public static View withText(View root, String text) {
        // Searches depth first and the first match wins; only shown TextViews whose text is
        // exactly equal are taken.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A touch at (x, y) of the view, sent through its window as the screen would. */
    private static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The point is the view's window position plus the in-view offset. Dispatching from the
        // root view runs the usual hit testing, so whatever view lies under that point gets the
        // event.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
    }
}
