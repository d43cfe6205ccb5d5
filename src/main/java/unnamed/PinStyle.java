/*
 * A mutable bag of keypad drawing settings, filled field by field; the ints stay 0 and the
 * drawables stay null until they are set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * How PinKeypadAdapter draws the keypad: sizes are in pixels, colours are ARGB values.
 */
public class PinStyle {

    public int textColor;
    public Drawable buttonBackground;
    public int textSize;
    public int buttonSize;
    public boolean showDeleteButton;
    public Drawable deleteButtonDrawable;
    public int deleteButtonSize;
    public int deletePressedColor;
}
