package com.netflix.games.social.ui.models

/**
 * A player of the current player's friends or blocks. A hidden player keeps its profile from
 * others and is not kept in the local store.
 */
data class SocialPlayer(
    val playerId: String,
    val playerName: String?,
    val hidden: Boolean = false,
) {
    companion object {
        fun from(node: Map<String, Any?>) =
            SocialPlayer(node["id"].toString(), node["name"] as String?, node["hidden"] == true)
    }
}
