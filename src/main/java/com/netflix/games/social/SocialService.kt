/*
 * Declares the suspend calls that load players, player profiles and presence, run a social
 * operation on one player and open the social, block and report panels for a player, plus adding
 * and removing handlers for the panels' events.
 */
package com.netflix.games.social

import com.netflix.games.NetflixResult
import com.netflix.games.player.profiles.Profile

/**
 * The social operations behind [SocialApi], each gated on the current player and feature support.
 */
interface SocialService {
    suspend fun getPlayers(): NetflixResult<List<Profile>>
    suspend fun runSocialOperation(playerId: String): NetflixResult<String>
    suspend fun getPlayerProfiles(): NetflixResult<List<Profile>>
    suspend fun showSocialPlayerPanel(playerId: String)
    suspend fun showBlockPlayerPanel(playerId: String)
    suspend fun showReportPlayerPanel(playerId: String)
    fun registerSocialEventHandler(handler: SocialEventHandler)
    fun unregisterSocialEventHandler(handler: SocialEventHandler)
    suspend fun getPresenceInfo(playerIds: List<String>): NetflixResult<Map<String, PresenceInfoResult>>
}
