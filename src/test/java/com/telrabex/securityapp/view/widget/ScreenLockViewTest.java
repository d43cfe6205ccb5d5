/*
 * Tests the passcode and pattern pages of ScreenLockView using the shared helpers of
 * ScreenLockServiceTest, which start the lock from the app and swipe to the unlock page. A lock
 * still on screen shows as one overlay and an unlock as none. Wrong input is detected through the
 * vibrator shadow and, for the passcode, the indicator's animation. The passcode test also checks
 * that the unlock sound's player has started.
 */
package com.telrabex.securityapp.view.widget;

import static com.telrabex.securityapp.service.ScreenLockServiceTest.app;
import static com.telrabex.securityapp.service.ScreenLockServiceTest.lockAndSwipe;
import static com.telrabex.securityapp.service.ScreenLockServiceTest.overlays;
import static com.telrabex.securityapp.service.ScreenLockServiceTest.startFromApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.faceid.lockapp.R;
import com.telrabex.securityapp.service.ScreenLockServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.LockSettings;
import unnamed.PasswordType;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockViewTest {

    @Before
    public void setUp() {
        ScreenLockServiceTest.prepare();
    }

    private static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Keys are looked up by a tag that holds the digit as an Integer. digit - '0' turns '7' into
     * 7, which is boxed for findViewWithTag, so String tags would not match.
     */
    private static void type(View pad, String pin) {
        for (char digit : pin.toCharArray()) {
            pad.findViewWithTag(digit - '0').performClick();
        }
    }

    /** Draws through the nodes (1..9, row by row) with real touch events. */
    private static void draw(View pattern, int... nodes) {
        // Splits the view into a 3 by 3 grid of equal cells and touches each node at its cell
        // centre, column (n-1)%3 and row (n-1)/3. For example, a width of 300 gives cells of 100,
        // and node 6 is touched at (250, 150).
        float cell = pattern.getWidth() / 3f;
        // The first node gets a DOWN event and the rest MOVE events. The UP that ends the gesture
        // is sent at (0, 0).
        int action = MotionEvent.ACTION_DOWN;
        for (int node : nodes) {
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    ((node - 1) % 3 + .5f) * cell, ((node - 1) / 3 + .5f) * cell, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Back returns to the main page; a wrong passcode shakes and keeps the lock; the right
     * one (typed next, without deleting) unlocks with the sound. */
    @Test
    public void wrongPasscodeKeepsTheLockRightOneUnlocks() {
        LockSettings.setScreenLockPasswordType(PasswordType.PASSCODE);
        LockSettings.setScreenLockPassword("1234");
        ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        // Keeps the shadow of the most recently created MediaPlayer so that its state can be
        // checked after the unlock.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
        startFromApp();
        ScreenLockView view = lockAndSwipe();
        ViewPager pager = view.findViewById(R.id.vpgScreenLock);
        view.findViewById(R.id.btnBack).performClick();
        // Back on the unlock page returns the pager to item 0, the main page.
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1);
        View pad = view.findViewById(R.id.lockViewPasscode);
        type(pad, "1111");
        // After the wrong code the lock stays as one overlay, the indicator has a shake animation
        // and the vibrator runs.
        assertEquals(1, overlays().size());
        assertNotNull(view.findViewById(R.id.lockViewPasscodeIndicator).getAnimation());
        assertTrue(vibrating());
        // Nothing is deleted first, so the view must have cleared 1111 itself for 1234 to form a
        // new four-digit PIN.
        type(pad, "1234");
        assertEquals(0, overlays().size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
    }

    /** The pattern page, driven by touch: wrong vibrates and keeps the lock, right unlocks. */
    @Test
    public void wrongPatternKeepsTheLockRightOneUnlocks() {
        LockSettings.setScreenLockPasswordType(PasswordType.PATTERN);
        // The stored pattern is the text form of a list of node numbers. The first drawing, 1-2-3,
        // is a prefix of it but is still wrong.
        LockSettings.setScreenLockPassword("[1, 2, 3, 6]");
        startFromApp();
        View pattern = lockAndSwipe().findViewById(R.id.lockViewPattern);
        draw(pattern, 1, 2, 3);
        assertEquals(1, overlays().size());
        assertTrue(vibrating());
        draw(pattern, 1, 2, 3, 6);
        assertEquals(0, overlays().size());
    }
}
