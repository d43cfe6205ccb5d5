/*
 * Shared static state: all code in the process reads and writes the same two values, both 0 until
 * set.
 */
package unnamed;

/**
 * Counts user actions for the interstitial ads; an ad is due when count is a multiple of max.
 * max comes from the app details' showAds value, 0 turns the ads off.
 */
public final class AdCounter {

    public static int count;
    public static int max;
}
