/*
 * Restarts the screen-lock service only if the screen-lock setting is on when the broadcast
 * arrives. With the setting off, the broadcast does nothing.
 */
package com.telrabex.securityapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrabex.securityapp.service.ScreenLockService;

import unnamed.LockSettings;

/**
 * Starts the screen-lock service again after it was destroyed, while the screen lock is on.
 */
public final class ScreenLockRestarterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LockSettings.isScreenLockEnabled()) {
            ScreenLockService.start(context);
        }
    }
}
