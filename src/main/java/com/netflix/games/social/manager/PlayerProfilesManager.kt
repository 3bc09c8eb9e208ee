/*
 * Exposes the BLOCKS list of the shared social-list loader. The constructor supplies its store,
 * client, request id and metrics, and every call fetches the list anew.
 */
package com.netflix.games.social.manager

import android.content.Context
import com.netflix.games.NetflixResult
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.social.db.SocialDatabaseManager
import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.games.social.ui.models.SocialPlayer
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient

/**
 * Loads the profiles of the players the current player blocked and keeps them in the local store.
 */
class PlayerProfilesManager(
    private val context: Context,
    private val userAgent: UserAgent,
    private val db: SocialDatabaseManager,
    private val client: GraphQLClient,
    private val requestId: String,
    private val metric: MetricsClient,
) {
    /**
     * Yields error -3 without a request when no player is selected; on success the stored blocks
     * of that player are replaced.
     */
    suspend fun getPlayerProfiles(): NetflixResult<List<SocialPlayer>> =
        loadSocialList(userAgent, db, client, requestId, metric, SocialDbServiceApi.ListType.BLOCKS)
}
