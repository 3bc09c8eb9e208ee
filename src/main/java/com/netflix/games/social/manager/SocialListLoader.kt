/*
 * Resolves the current player, runs the SocialList query for the requested list type, writes a
 * successful result into the local store under that player, and logs a socialList metric before
 * returning the result unchanged.
 */
package com.netflix.games.social.manager

import com.netflix.games.NetflixResult
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.games.social.network.SocialQuery
import com.netflix.games.social.network.mapData
import com.netflix.games.social.network.socialCall
import com.netflix.games.social.ui.models.SocialPlayer
import com.netflix.mediaclient.service.data.metrics.MetricEvent
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient

/**
 * Fetches one social list of the current player from the API and stores it for that player.
 */
internal suspend fun loadSocialList(
    userAgent: UserAgent,
    db: SocialDbServiceApi,
    client: GraphQLClient,
    requestId: String,
    metric: MetricsClient,
    list: SocialDbServiceApi.ListType,
): NetflixResult<List<SocialPlayer>> {
    // Without a selected player there is no query, no store write and no metric.
    val playerId = userAgent.getCurrentPlayerId() ?: return NetflixResult.withError(-3, "player not selected")
    val result = client.socialCall(SocialQuery("SocialList", mapOf("list" to list.name)))
        .mapData { data -> data.list("players")?.map { SocialPlayer.from(it) } }
    // Only successful data replaces the stored list, so an error keeps the previous list, while an
    // empty answer clears it.
    result.data?.let { db.replaceEntries(playerId, list, it) }
    metric.logEvent(
        MetricEvent.Event(
            "socialList",
            mapOf("list" to list.name, "requestId" to requestId, "size" to result.data?.size, "error" to result.error?.code)
        )
    )
    return result
}
