package com.netflix.games.logging

/**
 * A component that logs through its [metrics] logger under its [tag].
 */
interface Loggable {
    val metrics: Logger
    val tag: String

    fun log(message: String) = metrics.log(tag, message)
}
