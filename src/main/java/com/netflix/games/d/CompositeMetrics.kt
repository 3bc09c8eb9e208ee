package com.netflix.games.d

import com.netflix.mediaclient.Log

/**
 * Writes the debug messages of the components that share it to the log, each under its own tag.
 */
class CompositeMetrics {
    fun diff(tag: String, message: String) {
        Log.d(tag, message)
    }
}
