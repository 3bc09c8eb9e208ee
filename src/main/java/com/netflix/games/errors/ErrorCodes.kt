package com.netflix.games.errors

/**
 * Public error codes of the SDK and their messages.
 */
object ErrorCodes {
    private val messages = mapOf(
        -1 to "unknown error",
        -2 to "illegal state",
        -3 to "player not selected",
        -9 to "feature not supported",
        -8003 to "player not found",
        -8004 to "player is not a friend",
    )

    @JvmStatic
    fun getErrorString(code: Int): String = messages[code] ?: "error $code"
}
