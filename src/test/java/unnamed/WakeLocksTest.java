/*
 * Checks that WakeLocks.newWakeLock returns a partial wake lock that is not yet held. The lock is
 * tagged with a WorkManager prefix and recorded in activeLocks under that tag. The map is read
 * while holding its monitor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WakeLocksTest {

    @Test
    public void newWakeLockIsAnUnheldPartialLockTaggedAndRecorded() {
        PowerManager.WakeLock lock = WakeLocks.newWakeLock(RuntimeEnvironment.getApplication(), "sync");

        assertFalse(lock.isHeld());
        assertEquals("WorkManager: sync", shadowOf(lock).getTag());
        // WakeLock has no public getter for its flags, so the private mFlags field is read by
        // reflection.
        assertEquals(PowerManager.PARTIAL_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
        synchronized (WakeLocks.activeLocks) {
            assertEquals("WorkManager: sync", WakeLocks.activeLocks.get(lock));
        }
    }
}
