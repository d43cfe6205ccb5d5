/*
 * Checks that running a CallbackRunnable calls its WorkProcessor once, passing the record's two
 * values in order and the very same callback object.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CallbackRunnableTest {

    @Test
    public void runPassesTheRecordAndCallbackToTheProcessor() {
        Object[] seen = new Object[3];
        WorkProcessor processor = (first, second, callback) -> {
            seen[0] = first;
            seen[1] = second;
            seen[2] = callback;
        };
        Callbacks.Callback callback = new Callbacks.Callback() { };

        new CallbackRunnable(new WorkProcessor.ExecutionRecord("a", 2), processor, callback).run();

        assertArrayEquals(new Object[] {"a", 2, callback}, seen);
    }
}
