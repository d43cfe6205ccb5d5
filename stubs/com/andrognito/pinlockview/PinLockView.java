package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceid.lockapp.R;

import unnamed.PinKeypadAdapter;
import unnamed.PinStyle;

/**
 * Stand-in for PinLockView (the PinLockView library is not served here): a 3-column keypad on
 * unnamed.PinKeypadAdapter that collects a 4-digit PIN, fills the attached IndicatorDots and
 * reports to its PinLockListener. The adapter's key handlers work on the fields below directly.
 */
public class PinLockView extends RecyclerView {

    /** The PIN entered so far. */
    public String a = "";
    /** The PIN length; reaching it reports onComplete. */
    public int b = 4;
    /** Whether the delete key shows; with it, a full PIN waits for deletes instead of restarting. */
    public boolean l = true;
    public IndicatorDots m;
    public PinKeypadAdapter n;
    public PinLockListener o;

    private final PinStyle style = new PinStyle();

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style.textColor = ContextCompat.getColor(context, R.color.pinlock_text_color);
        style.buttonBackground = AppCompatResources.getDrawable(context, R.drawable.pinlock_button_background);
        style.textSize = getResources().getDimensionPixelSize(R.dimen.pinlock_text_size);
        style.buttonSize = getResources().getDimensionPixelSize(R.dimen.pinlock_button_size);
        style.showDeleteButton = l;
        style.deleteButtonDrawable = AppCompatResources.getDrawable(context, R.drawable.pinlock_delete);
        style.deleteButtonSize = getResources().getDimensionPixelSize(R.dimen.pinlock_delete_button_size);
        style.deletePressedColor = ContextCompat.getColor(context, R.color.pinlock_delete_pressed_color);

        n = new PinKeypadAdapter(context);
        n.numberListener = new PinLockView$a(this);
        n.deleteListener = new PinLockView$b(this);
        n.style = style;
        setLayoutManager(new GridLayoutManager(context, 3));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(n);
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        m = indicatorDots;
    }

    /** Whether indicator dots are attached. */
    public boolean c() {
        return m != null;
    }

    /** Clears the PIN, hides the delete key and empties the dots. */
    public void d() {
        a = "";
        n.pinLength = 0;
        n.notifyItemChanged(n.getItemCount() - 1);
        if (m != null) {
            m.update(0);
        }
    }

    /** A disabled pad takes no taps. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return isEnabled() && super.dispatchTouchEvent(event);
    }

    public void resetPinLockView() {
        d();
    }

    public int getPinLength() {
        return b;
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        o = pinLockListener;
    }

    public Drawable getButtonBackgroundDrawable() {
        return style.buttonBackground;
    }

    public void setButtonBackgroundDrawable(Drawable drawable) {
        style.buttonBackground = drawable;
        n.notifyDataSetChanged();
    }
}
