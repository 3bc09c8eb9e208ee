package com.netflix.games.errors

/**
 * Public error codes of the SDK and their messages.
 */
object ErrorCodes {
    private val messages = mapOf(
        -2 to "illegal state",
        -8003 to "player not found",
        -8004 to "player is not a friend",
    )

    @JvmStatic
    fun getErrorString(code: Int): String = messages[code] ?: "error $code"
}
