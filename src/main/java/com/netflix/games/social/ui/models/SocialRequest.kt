/*
 * Pairs one of six operation kinds with the target user's id, in the form sendRequest takes.
 */
package com.netflix.games.social.ui.models

/**
 * A social operation on another user.
 */
data class SocialRequest(
    val type: Type,
    val userId: String,
) {
    enum class Type {
        SEND_FRIEND_REQUEST,
        CANCEL_FRIEND_REQUEST,
        ACCEPT_FRIEND_REQUEST,
        DECLINE_FRIEND_REQUEST,
        REMOVE_FRIEND,
        BLOCK_USER,
    }
}
