package com.andrognito.pinlockview;

import unnamed.PinKeypadAdapter;

/**
 * Stand-in for PinLockView's delete-key listener (the PinLockView library is not served here):
 * PinKeypadAdapter casts its delete listener to this class and updates the PinLockView in this$0.
 */
public class PinLockView$b implements PinKeypadAdapter.DeleteListener {

    public final PinLockView this$0;

    public PinLockView$b(PinLockView pinLockView) {
        this$0 = pinLockView;
    }
}
