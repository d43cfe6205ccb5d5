/*
 * Joins two strings; by Java's concatenation rules a null argument appears as the text "null".
 */
package unnamed;

/**
 * String helpers.
 */
public final class Strings {

    public static String concat(String first, String second) {
        return first + second;
    }
}
