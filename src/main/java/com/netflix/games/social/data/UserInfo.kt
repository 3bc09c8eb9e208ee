package com.netflix.games.social.data

/**
 * A user as the social views show it.
 */
data class UserInfo(
    val userId: String,
    val name: String?,
) {
    companion object {
        fun from(node: Map<String, Any?>) = UserInfo(node["id"].toString(), node["name"] as String?)
    }
}
