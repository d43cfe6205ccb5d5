package com.github.ajalt.reprint.core;

/**
 * Stand-in for Reprint's AuthenticationResult (Reprint is not served here): the outcome of one
 * fingerprint authentication step.
 */
public class AuthenticationResult {

    public enum Status {
        SUCCESS,
        NONFATAL_FAILURE,
        FATAL_FAILURE
    }

    public final Status status;
    public final AuthenticationFailureReason failureReason;
    public final CharSequence errorMessage;

    public AuthenticationResult(Status status, AuthenticationFailureReason failureReason, CharSequence errorMessage) {
        this.status = status;
        this.failureReason = failureReason;
        this.errorMessage = errorMessage;
    }
}
