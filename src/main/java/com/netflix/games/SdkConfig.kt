package com.netflix.games

/**
 * SDK-wide settings.
 */
object SdkConfig {
    private const val PUSH_TOKEN_TIMEOUT_MS = 30_000L

    /** How long registering or revoking a push token may take, agent wait included. */
    fun pushTokenTimeoutMs(): Long = PUSH_TOKEN_TIMEOUT_MS
}
