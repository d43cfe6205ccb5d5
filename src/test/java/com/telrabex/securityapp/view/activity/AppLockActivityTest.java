/*
 * Tests the lock screen shown for a locked app. Each case resets settings, stores a password type
 * and password, and launches AppLockActivity with the package in the "data" extra, just as the
 * service does; open() checks that the extra reaches the first fragment's arguments. The test then
 * checks that pattern and PIN input finish the activity, that a wrong PIN vibrates, and what a
 * fingerprint request reports.
 */
package com.telrabex.securityapp.view.activity;

import static com.telrabex.securityapp.AppLockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;

import com.faceid.lockapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LockSettings;
import unnamed.PasswordType;

@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

    /** Opens the lock screen for Alpha as AppLockService does. */
    private AppLockActivity open(PasswordType type, String password) {
        reset();
        LockSettings.setAppLockPasswordType(type);
        LockSettings.setAppLockPassword(password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class).putExtra("data", "com.example.alpha");
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
        idle(0);
        // Reading the argument through the fragment manager proves the activity forwarded the
        // package to the fragment, not only that the intent carried it.
        assertEquals("com.example.alpha", activity.getSupportFragmentManager().getFragments().get(0).getArguments().getString("data"));
        return activity;
    }

    /** Pattern or PIN pad by the app-lock type; a wrong PIN vibrates, the right input finishes. */
    @Test
    public void unlocksWithPatternOrPasscode() {
        // The stored pattern is the string form of the list of dot numbers, so drawing 1, 5, 9, 6
        // must match "[1, 5, 9, 6]".
        AppLockActivity activity = open(PasswordType.PATTERN, "[1, 5, 9, 6]");
        draw(activity.findViewById(R.id.lockViewPattern), 1, 5, 9, 6);
        assertTrue(activity.isFinishing());

        activity = open(PasswordType.PASSCODE, "2580");
        enterPin(activity.findViewById(R.id.lockViewPasscode), "1111");
        assertFalse(activity.isFinishing());
        // The shadow vibrator keeps the length of the last vibration, 500 ms for the rejected PIN
        // "1111".
        assertEquals(500, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        enterPin(activity.findViewById(R.id.lockViewPasscode), "2580");
        assertTrue(activity.isFinishing());

        List<Boolean> results = new ArrayList<>();
        // The callback collects every result it is given and returns null, because its functional
        // type returns a value.
        activity.requestFingerprintValidate(activity.getSupportFragmentManager().getFragments().get(0), ok -> {
            results.add(ok);
            return null;
        });
        idle(0);
        // Exactly one false: the fingerprint check fails here, and the callback is called once,
        // not repeatedly.
        assertEquals(List.of(false), results);
    }
}
