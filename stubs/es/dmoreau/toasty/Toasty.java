package es.dmoreau.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Stand-in for Toasty (es.dmoreau.toasty), which is not served here: custom() makes a plain Toast
 * with the message and duration; the icon and colours are not drawn.
 */
public class Toasty {

    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
                               int textColor, int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }
}
