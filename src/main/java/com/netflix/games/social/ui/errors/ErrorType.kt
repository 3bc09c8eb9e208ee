package com.netflix.games.social.ui.errors

/**
 * Where a social view error comes from.
 */
enum class ErrorType {
    INIT,
    NETWORK,
    BRIDGE,
}
