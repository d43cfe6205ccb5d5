package unnamed;

/**
 * APIs related to callbacks.
 */
public interface Callbacks {

    /**
     * Marker interface with no methods.
     */
    interface Callback {
    }
}
