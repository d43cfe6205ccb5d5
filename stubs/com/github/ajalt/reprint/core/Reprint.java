package com.github.ajalt.reprint.core;

import android.content.Context;

/**
 * Stand-in for Reprint's Reprint (Reprint is not served here): the fingerprint device of this
 * build has no hardware and no enrolled fingerprint.
 */
public class Reprint {

    private static Context context;

    private Reprint() {
    }

    /**
     * Only the application context is kept; unlike Reprint, no fingerprint module is registered.
     */
    public static void initialize(Context context) {
        Reprint.context = context.getApplicationContext();
    }

    public static boolean isHardwarePresent() {
        return false;
    }

    public static boolean hasFingerprintRegistered() {
        return false;
    }
}
