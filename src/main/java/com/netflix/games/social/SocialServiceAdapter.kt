/*
 * Maps each SocialService call one to one. The only change is that result lists and maps become
 * mutable copies, so callers receive MutableList and MutableMap results, while errors pass through
 * unchanged.
 */
package com.netflix.games.social

import com.netflix.games.NetflixResult
import com.netflix.games.player.profiles.Profile

/**
 * Serves [SocialApiImpl] from the [SocialService]: friends are the service's players, blocks its
 * player profiles, and removing a friend is its social operation.
 */
class SocialServiceAdapter(private val service: SocialService) {

    /**
     * A failed call keeps its error and yields null data, since toMutableList runs only on
     * non-null data; an empty list stays an empty mutable list.
     */
    suspend fun getFriends(): NetflixResult<MutableList<Profile>> =
        service.getPlayers().let { NetflixResult(it.data?.toMutableList(), it.error) }

    suspend fun getBlocks(): NetflixResult<MutableList<Profile>> =
        service.getPlayerProfiles().let { NetflixResult(it.data?.toMutableList(), it.error) }

    suspend fun removeFriend(friendId: String): NetflixResult<String> = service.runSocialOperation(friendId)

    /**
     * Uses the same conversion as getFriends, applied to the presence map.
     */
    suspend fun getPresenceInfo(players: List<String>): NetflixResult<MutableMap<String, PresenceInfoResult>> =
        service.getPresenceInfo(players).let { NetflixResult(it.data?.toMutableMap(), it.error) }

    suspend fun presentSocialActionSheet(player: String) = service.showSocialPlayerPanel(player)

    suspend fun presentBlockPlayerActionSheet(player: String) = service.showBlockPlayerPanel(player)

    suspend fun presentReportPlayerActionSheet(player: String) = service.showReportPlayerPanel(player)

    fun registerEventHandler(eventHandler: SocialEventHandler) = service.registerSocialEventHandler(eventHandler)

    fun unregisterEventHandler(eventHandler: SocialEventHandler) = service.unregisterSocialEventHandler(eventHandler)
}
