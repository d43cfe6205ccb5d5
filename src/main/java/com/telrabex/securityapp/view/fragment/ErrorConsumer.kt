/*
 * Prints the stack trace of an Rx error, casting the received value to Throwable.
 */
package com.telrabex.securityapp.view.fragment

import io.reactivex.functions.Consumer

object ErrorConsumer : Consumer<Any?> {
    override fun accept(o: Any?) {
        (o as Throwable).printStackTrace()
    }
}
