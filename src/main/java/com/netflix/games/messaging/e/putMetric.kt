package com.netflix.games.messaging.e

/**
 * Keeps track of the push token the endpoint last accepted for this device.
 */
interface putMetric {
    /** The last accepted token, or null if none was. */
    fun getMetric(): String?

    /** Records a token the endpoint accepted. */
    fun set(token: String)
}
