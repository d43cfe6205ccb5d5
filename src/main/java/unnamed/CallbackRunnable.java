package unnamed;

/**
 * A {@link Runnable} that passes a record's values and a callback to a {@link WorkProcessor}.
 */
public final class CallbackRunnable implements Runnable {

    public final WorkProcessor.ExecutionRecord record;
    public final WorkProcessor processor;
    public final Callbacks.Callback callback;

    public CallbackRunnable(
            WorkProcessor.ExecutionRecord processedExecutionRecord,
            WorkProcessor processor,
            Callbacks.Callback callback) {
        this.record = processedExecutionRecord;
        this.processor = processor;
        this.callback = callback;
    }

    /**
     * Runs on whatever thread executes this runnable, passing the record's first and second along
     * with the callback.
     */
    @Override
    public final void run() {
        processor.process(
                record.first,
                record.second,
                callback);
    }
}
