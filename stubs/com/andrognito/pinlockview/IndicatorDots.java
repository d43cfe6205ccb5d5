package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.faceid.lockapp.R;

/**
 * Stand-in for PinLockView's IndicatorDots (the PinLockView library is not served here): a row of
 * one dot per PIN digit; update(filled) fills the first dots and empties the rest.
 */
public class IndicatorDots extends LinearLayout {

    private static final int PIN_LENGTH = 4;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dot size, spacing and count are fixed here and attrs is ignored. The library's
        // IndicatorDots reads size and spacing from the layout's attributes.
        int size = getResources().getDimensionPixelSize(R.dimen.pinlock_dot_size);
        int spacing = getResources().getDimensionPixelSize(R.dimen.pinlock_dot_spacing);
        for (int i = 0; i < PIN_LENGTH; i++) {
            View dot = new View(context);
            dot.setBackground(AppCompatResources.getDrawable(context, R.drawable.pinlock_dot));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(spacing, 0, spacing, 0);
            addView(dot, params);
        }
    }

    public void update(int filled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i < filled);
        }
    }
}
