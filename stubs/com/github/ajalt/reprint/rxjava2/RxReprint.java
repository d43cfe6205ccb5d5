package com.github.ajalt.reprint.rxjava2;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationResult;

import io.reactivex.Flowable;

/**
 * Stand-in for Reprint's RxReprint (Reprint is not served here): the device of this build has no
 * fingerprint hardware, so authentication emits one FATAL_FAILURE result with NO_HARDWARE and
 * completes.
 */
public class RxReprint {

    private RxReprint() {
    }

    public static Flowable<AuthenticationResult> authenticate() {
        return Flowable.just(new AuthenticationResult(AuthenticationResult.Status.FATAL_FAILURE,
                AuthenticationFailureReason.NO_HARDWARE, "Fingerprint hardware is not available on this device"));
    }
}
