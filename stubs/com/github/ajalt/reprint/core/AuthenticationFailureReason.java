package com.github.ajalt.reprint.core;

/**
 * Stand-in for Reprint's AuthenticationFailureReason (Reprint is not served here): why a
 * fingerprint authentication failed. This build has no fingerprint hardware, so only NO_HARDWARE.
 */
public enum AuthenticationFailureReason {
    NO_HARDWARE
}
