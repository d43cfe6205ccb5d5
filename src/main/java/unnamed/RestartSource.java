/*
 * Tags a restart request with its origin; the service is the only origin.
 */
package unnamed;

/**
 * Who asks a restarter receiver to start its lock service again.
 */
public enum RestartSource {
    SERVICE
}
