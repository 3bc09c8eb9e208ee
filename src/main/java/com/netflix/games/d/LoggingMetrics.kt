package com.netflix.games.d

import com.netflix.mediaclient.Log

/**
 * Writes the debug messages of the components that share it to the log, each under its own tag.
 */
class LoggingMetrics {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
