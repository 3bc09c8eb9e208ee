package com.netflix.games.d

/**
 * A component that logs its messages under its tag through a shared LoggingMetrics.
 */
interface Loggable {
    fun metrics(): LoggingMetrics

    fun tag(): String

    fun log(message: String) {
        metrics().log(tag(), message)
    }
}
