package unnamed;

/**
 * Stand-in for the analytics SDK's ad revenue event (that SDK is not served here): one paid ad
 * impression, tagged with the ad SDK it came from.
 */
public class AdRevenueEvent {

    public final String source;

    public AdRevenueEvent(String source) {
        this.source = source;
    }
}
