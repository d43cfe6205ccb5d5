package com.andrognito.pinlockview;

import unnamed.PinKeypadAdapter;

/**
 * Stand-in for PinLockView's digit-key listener (the PinLockView library is not served here):
 * PinKeypadAdapter casts its number listener to this class and updates the PinLockView in this$0.
 */
public class PinLockView$a implements PinKeypadAdapter.NumberListener {

    public final PinLockView this$0;

    public PinLockView$a(PinLockView pinLockView) {
        this$0 = pinLockView;
    }
}
