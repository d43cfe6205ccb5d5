/*
 * A ViewPager whose dragging can be switched off: while the public locked flag is set, both touch
 * hooks return false before ViewPager's own handling runs, so swipes never change the page.
 */
package com.telrabex.securityapp.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class LockableViewPager extends ViewPager {

    // While set, the pager ignores all touch input
    public boolean locked;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves gestures to the pager's children instead of letting the pager
        // take them over.
        if (locked)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked)
            return false;
        return super.onTouchEvent(event);
    }

}
