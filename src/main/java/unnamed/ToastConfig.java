/*
 * Holds one constant, the vertical offset read when bottom toasts are placed.
 */
package unnamed;

/**
 * Placement of the app's bottom toasts.
 */
public final class ToastConfig {

    public static final int yOffset = 200;
}
