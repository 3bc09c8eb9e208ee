package com.netflix.games.logging

import com.netflix.mediaclient.Log

/**
 * Writes the messages of [Loggable] components to the device log.
 */
open class Logger {
    open fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
