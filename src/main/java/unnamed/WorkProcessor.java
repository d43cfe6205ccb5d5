/*
 * A processor receives two untyped values and a callback; ExecutionRecord carries those two values
 * together as given.
 */
package unnamed;

/**
 * Processes a record's two values and reports through the callback.
 */
public interface WorkProcessor {

    void process(Object first, Object second, Callbacks.Callback callback);

    /**
     * The two values handed to {@link #process}.
     */
    final class ExecutionRecord {
        public final Object first;
        public final Object second;

        public ExecutionRecord(Object first, Object second) {
            this.first = first;
            this.second = second;
        }
    }
}
