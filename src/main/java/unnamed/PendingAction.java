/*
 * A single callback with no arguments or result, run once its trigger arrives.
 */
package unnamed;

/**
 * Work that waits for the next screen unlock.
 */
public interface PendingAction {

    void execute();
}
