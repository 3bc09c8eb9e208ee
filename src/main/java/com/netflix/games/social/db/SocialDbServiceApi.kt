package com.netflix.games.social.db

import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.ui.models.SocialPlayer

/**
 * Local store of each player's social lists and cached users.
 */
interface SocialDbServiceApi {
    enum class ListType { FRIENDS, BLOCKS }

    /**
     * The entries stored for one player, able to remove some of them from the store.
     */
    class LocalEntries(
        val playerId: String,
        val players: List<SocialPlayer>,
        private val store: SocialDbServiceApi,
    ) {
        fun remove(playerIds: List<String>) = store.deleteEntries(playerId, playerIds)
    }

    fun getAllEntries(playerId: String): LocalEntries

    /**
     * Replaces the stored [list] of [playerId] with [players].
     */
    fun replaceEntries(playerId: String, list: ListType, players: List<SocialPlayer>)

    fun deleteEntries(playerId: String, entryIds: List<String>)

    fun getCachedUsers(playerId: String): List<UserInfo>?

    fun saveCachedUsers(playerId: String, users: List<UserInfo>?)
}
