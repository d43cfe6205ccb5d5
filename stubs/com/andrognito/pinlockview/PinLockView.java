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
    public String mPin = "";
    /** The PIN length; reaching it reports onComplete. */
    public int mPinLength = 4;
    /** Whether the delete key shows; with it, a full PIN waits for deletes instead of restarting. */
    public boolean mShowDeleteButton = true;
    public IndicatorDots mIndicatorDots;
    public PinKeypadAdapter mAdapter;
    public PinLockListener mPinLockListener;

    private final PinStyle style = new PinStyle();

    /**
     * attrs is passed to the superclass, but no styled attributes are read. Colours, sizes,
     * drawables and the four-digit length come from fixed resources and field defaults. The
     * library's PinLockView reads these settings from the layout's attributes.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style.textColor = ContextCompat.getColor(context, R.color.pinlock_text_color);
        style.buttonBackground = AppCompatResources.getDrawable(context, R.drawable.pinlock_button_background);
        style.textSize = getResources().getDimensionPixelSize(R.dimen.pinlock_text_size);
        style.buttonSize = getResources().getDimensionPixelSize(R.dimen.pinlock_button_size);
        style.showDeleteButton = mShowDeleteButton;
        style.deleteButtonDrawable = AppCompatResources.getDrawable(context, R.drawable.pinlock_delete);
        style.deleteButtonSize = getResources().getDimensionPixelSize(R.dimen.pinlock_delete_button_size);
        style.deletePressedColor = ContextCompat.getColor(context, R.color.pinlock_delete_pressed_color);

        mAdapter = new PinKeypadAdapter(context);
        mAdapter.numberListener = new PinLockView$a(this);
        mAdapter.deleteListener = new PinLockView$b(this);
        mAdapter.style = style;
        setLayoutManager(new GridLayoutManager(context, 3));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(mAdapter);
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
    }

    public boolean isIndicatorDotsAttached() {
        return mIndicatorDots != null;
    }

    /** Clears the PIN, hides the delete key and empties the dots. */
    public void resetPinLockView() {
        mPin = "";
        mAdapter.pinLength = 0;
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
        if (mIndicatorDots != null) {
            mIndicatorDots.update(0);
        }
    }

    /** A disabled pad takes no taps. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return isEnabled() && super.dispatchTouchEvent(event);
    }

    public int getPinLength() {
        return mPinLength;
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public Drawable getButtonBackgroundDrawable() {
        return style.buttonBackground;
    }

    public void setButtonBackgroundDrawable(Drawable drawable) {
        style.buttonBackground = drawable;
        mAdapter.notifyDataSetChanged();
    }
}
