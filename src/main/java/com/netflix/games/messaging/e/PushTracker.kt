package com.netflix.games.messaging.e

/**
 * Keeps track of the push token the endpoint last accepted for this device.
 */
interface PushTracker {
    /** The last accepted token, or null if none was. */
    fun getAcceptedToken(): String?

    /** Records a token the endpoint accepted. */
    fun setAcceptedToken(token: String)
}
