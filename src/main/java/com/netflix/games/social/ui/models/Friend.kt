package com.netflix.games.social.ui.models

/**
 * A player in one of the social lists (friends, requests, suggestions).
 */
data class Friend(
    val userId: String,
    val name: String?,
    val onlineStatus: OnlineStatus,
) {
    companion object {
        fun from(node: Map<String, Any?>) =
            Friend(node["id"].toString(), node["name"] as String?, OnlineStatus.fromOnline(node["online"]))
    }
}
