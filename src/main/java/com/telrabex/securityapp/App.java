/*
 * Keeps a process-wide static reference to the running Application, set in onCreate and read
 * through getInstance.
 */
package com.telrabex.securityapp;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class App extends Application {

    public static App instance;

    public static final App getInstance() {
        App app = instance;
        // Any call before onCreate has run throws instead of returning null.
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
