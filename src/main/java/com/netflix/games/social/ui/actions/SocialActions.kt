package com.netflix.games.social.ui.actions

import com.netflix.games.NetflixResult
import com.netflix.games.social.network.SocialOperationResult

/**
 * Social operations run on another player on behalf of the current one.
 */
interface SocialActions {
    /**
     * Ends the friendship with [playerId].
     */
    suspend fun runSocialOperation(playerId: String): NetflixResult<SocialOperationResult>
}
