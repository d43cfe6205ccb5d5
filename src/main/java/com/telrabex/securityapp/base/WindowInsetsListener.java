package com.telrabex.securityapp.base;

import android.view.View;

import unnamed.InsetsListener;
import unnamed.WindowInsetsWrapper;

public final class WindowInsetsListener implements InsetsListener {

    public static final WindowInsetsListener INSTANCE = new WindowInsetsListener();

    /**
     * Consumes all insets, so nothing is passed on to child views.
     */
    @Override
    public final WindowInsetsWrapper onApply(View v, WindowInsetsWrapper insets) {
        return insets.consume();
    }

}
