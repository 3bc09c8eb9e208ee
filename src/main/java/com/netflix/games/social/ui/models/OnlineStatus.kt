package com.netflix.games.social.ui.models

/**
 * Whether a player is reachable now.
 */
enum class OnlineStatus {
    Available,
    Offline;

    companion object {
        fun fromOnline(online: Any?): OnlineStatus = if (online == true) Available else Offline
    }
}
