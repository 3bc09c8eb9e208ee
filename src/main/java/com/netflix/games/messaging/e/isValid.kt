package com.netflix.games.messaging.e

import com.netflix.games.Outcome
import com.netflix.games.messaging.notifications.NotificationEvent

/**
 * The push notification service: registers and revokes the device's push token and logs the
 * game's messaging events.
 */
interface isValid {
    /** Registers a push token. */
    suspend fun putMetric(token: String): Outcome<Unit, getMetric>

    /** Revokes a push token. */
    suspend fun set(token: String): Outcome<Unit, CompositeMetrics>

    /** Logs a messaging event described by its JSON. */
    fun getMetric(event: NotificationEvent, jsonData: String): Outcome<Unit, set>

    /** Why revoking a token failed. */
    sealed class CompositeMetrics {
        /** The endpoint refused, with the status's code and message. */
        data class set(val code: Int, val message: String?) : CompositeMetrics()

        /** The request could not be made, e.g. the secure-message agent failed. */
        data class CompositeMetrics_2(val cause: Throwable) : CompositeMetrics()

        /** No answer within the configured time. */
        object putMetric : CompositeMetrics()
    }

    /** Why registering a token failed. */
    sealed class getMetric {
        data class set(val code: Int, val message: String?) : getMetric()

        data class CompositeMetrics(val cause: Throwable) : getMetric()

        object diff : getMetric()
    }

    /** Why a messaging event could not be logged. */
    sealed class set {
        data class getMetric(val cause: Throwable) : set()
    }
}
