package com.netflix.games.social

/**
 * Presence of one player: whether it is online.
 */
data class PresenceInfoResult(
    val online: Boolean,
)
