/*
 * One process-wide slot for a PendingAction, reached through INSTANCE.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds at most one action to run on the next screen unlock.
 */
public final class PendingActionHolder {

    public static final PendingActionHolder INSTANCE = new PendingActionHolder();

    /**
     * AtomicReference makes reads and replacements atomic across threads, and setting a new action
     * replaces any that is still waiting.
     */
    public final AtomicReference<PendingAction> pending = new AtomicReference<>();
}
