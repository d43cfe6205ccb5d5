package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxError (the AppLovin SDK is not served here): the error handed to
 * the load-failed callbacks.
 */
public interface MaxError {

    int getCode();

    String getMessage();
}
