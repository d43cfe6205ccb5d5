package com.telrabex.securityapp.view.fragment

import unnamed.go1

object ErrorConsumer : go1 {
    /**
     * Every value passed in must be a Throwable, or the cast throws ClassCastException.
     */
    override fun accept(o: Any?) {
        (o as Throwable).printStackTrace()
    }
}
