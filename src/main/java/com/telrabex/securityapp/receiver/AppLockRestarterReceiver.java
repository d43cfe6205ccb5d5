/*
 * Restarts the app-lock service only if the app-lock setting is on when the broadcast arrives.
 * With the setting off, the broadcast does nothing.
 */
package com.telrabex.securityapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrabex.securityapp.service.AppLockService;

import unnamed.LockSettings;

/**
 * Starts the app-lock service again after it was destroyed, while app lock is on.
 */
public final class AppLockRestarterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LockSettings.isAppLockEnabled()) {
            AppLockService.Companion.start(context);
        }
    }
}
