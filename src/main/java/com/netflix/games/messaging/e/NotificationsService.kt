package com.netflix.games.messaging.e

import com.netflix.games.Outcome
import com.netflix.games.messaging.notifications.NotificationEvent

/**
 * The push notification service: registers and revokes the device's push token and logs the
 * game's messaging events.
 */
interface NotificationsService {
    /** Registers a push token. */
    suspend fun registerMessagingToken(token: String): Outcome<Unit, RegisterTokenError>

    /** Revokes a push token. */
    suspend fun revokeMessagingToken(token: String): Outcome<Unit, RevokeTokenError>

    /** Logs a messaging event described by its JSON. */
    fun notifyMessagingEvent(event: NotificationEvent, jsonData: String): Outcome<Unit, MessagingEventError>

    /** Why revoking a token failed. */
    sealed class RevokeTokenError {
        /** The endpoint refused, with the status's code and message. */
        data class RevokeTokenStatusError(val code: Int, val message: String?) : RevokeTokenError()

        /** The request could not be made, e.g. the secure-message agent failed. */
        data class RevokeTokenException(val cause: Throwable) : RevokeTokenError()

        /** No answer within the configured time. */
        object RevokeTokenTimeout : RevokeTokenError()
    }

    /** Why registering a token failed. */
    sealed class RegisterTokenError {
        data class RegisterTokenStatusError(val code: Int, val message: String?) : RegisterTokenError()

        data class RegisterTokenException(val cause: Throwable) : RegisterTokenError()

        object RegisterTokenTimeout : RegisterTokenError()
    }

    /** Why a messaging event could not be logged. */
    sealed class MessagingEventError {
        data class MessagingEventException(val cause: Throwable) : MessagingEventError()
    }
}
