package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's revenue tracking (that SDK is not served here): tracked events
 * are kept in memory, in order, in {@link #events} instead of being sent anywhere.
 */
public final class AdRevenueTracker {

    public static final List<AdRevenueEvent> events = new ArrayList<>();

    private AdRevenueTracker() {
    }

    public static void track(AdRevenueEvent event) {
        events.add(event);
    }
}
