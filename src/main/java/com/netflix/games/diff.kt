package com.netflix.games

/**
 * SDK-wide settings.
 */
object diff {
    private const val PUSH_TOKEN_TIMEOUT_MS = 30_000L

    /** How long registering or revoking a push token may take, agent wait included. */
    fun putMetric(): Long = PUSH_TOKEN_TIMEOUT_MS
}
