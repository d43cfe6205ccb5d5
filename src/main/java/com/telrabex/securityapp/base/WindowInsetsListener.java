/*
 * Stateless shared listener that consumes every window inset it receives, so the target view and
 * its children get none. BaseFragment.applyWindowInsets installs it.
 */
package com.telrabex.securityapp.base;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {

    public static final WindowInsetsListener INSTANCE = new WindowInsetsListener();

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return WindowInsetsCompat.CONSUMED;
    }

}
