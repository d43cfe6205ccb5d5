/*
 * Two resource ids from the keypad item layouts, read as plain int constants.
 */
package unnamed;

import com.faceid.lockapp.R;

/**
 * The view ids inside the keypad item layouts PinKeypadAdapter reads.
 */
public final class WidgetIds {

    public static final int button = R.id.button;
    public static final int buttonImage = R.id.buttonImage;
}
