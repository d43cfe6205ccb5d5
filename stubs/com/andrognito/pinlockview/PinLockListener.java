package com.andrognito.pinlockview;

/**
 * Stand-in for PinLockView's PinLockListener (the PinLockView library is not served here): told
 * when the PIN changes, is emptied or reaches its full length.
 */
public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
