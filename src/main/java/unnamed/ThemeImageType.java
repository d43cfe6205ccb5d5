/*
 * Each constant names one of the images stored for a theme.
 */
package unnamed;

/**
 * The three images a downloaded app-lock theme keeps on disk.
 */
public enum ThemeImageType {
    WALLPAPER,
    NODE_NORMAL,
    NODE_ACTIVE
}
