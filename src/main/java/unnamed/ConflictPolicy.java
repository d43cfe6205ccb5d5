/*
 * Four named policy constants with no fields or behavior; declaration order sets their ordinals.
 */
package unnamed;

public enum ConflictPolicy {

    REPLACE,

    KEEP,

    APPEND,

    APPEND_OR_REPLACE
}
