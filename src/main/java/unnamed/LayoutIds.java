/*
 * Copies two generated layout ids into constants under the same names.
 */
package unnamed;

import com.faceid.lockapp.R;

/**
 * The layouts of the keypad items PinKeypadAdapter inflates.
 */
public final class LayoutIds {

    public static final int layout_number_item = R.layout.layout_number_item;
    public static final int layout_delete_item = R.layout.layout_delete_item;
}
