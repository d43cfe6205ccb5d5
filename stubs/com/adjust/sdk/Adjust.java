package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Adjust's ad revenue tracking (the Adjust attribution service is not reached from
 * here): tracked events are kept in memory, in order, in {@link #events} instead of being sent
 * anywhere.
 */
public final class Adjust {

    public static final List<AdjustAdRevenue> events = new ArrayList<>();

    private Adjust() {
    }

    public static void trackAdRevenue(AdjustAdRevenue adjustAdRevenue) {
        events.add(adjustAdRevenue);
    }
}
