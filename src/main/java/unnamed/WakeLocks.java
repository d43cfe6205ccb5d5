package unnamed;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.Logger;

import java.util.WeakHashMap;

/**
 * Manages and provides APIs to create and access {@link PowerManager.WakeLock}
 */

public class WakeLocks {

    public static final String TAG = Logger.tagWithPrefix("WakeLocks");

    /**
     * Weak keys let an entry vanish once nothing else refers to the lock. WeakHashMap is
     * unsynchronized, so every access must lock on the map.
     */
    public static final WeakHashMap<PowerManager.WakeLock, String>
            activeLocks = new WeakHashMap<>();

    /**
     * Creates a {@link PowerManager.WakeLock} using {@link Context#POWER_SERVICE}.
     *
     * @param context The {@link Context} associated with this WakeLock.
     *                See {@link Context#getApplicationContext()}.
     * @param tag     The lock identifier.
     * @return The {@link PowerManager.WakeLock} instance for the supplied {@code tag}.
     */
    public static PowerManager.WakeLock newWakeLock(
            Context context,
            String tag) {
        PowerManager powerManager =
                (PowerManager) context.getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);

        // Example: tag "sync" gives the lock tag "WorkManager: sync".
        String wlTag = Strings.concat("WorkManager: ", tag);
        // A partial wake lock keeps the CPU running while the screen may go off. The lock is
        // returned unacquired.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, wlTag);
        synchronized (activeLocks) {
            activeLocks.put(wakeLock, wlTag);
        }
        return wakeLock;
    }

}
