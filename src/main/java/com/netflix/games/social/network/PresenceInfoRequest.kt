/*
 * Sends the PlayersPresence query for the ids and maps each returned presence to its player.
 */
package com.netflix.games.social.network

import com.netflix.games.NetflixResult
import com.netflix.games.social.PresenceInfoResult
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient

/**
 * Asks the API for the presence of the given players.
 */
class PresenceInfoRequest(
    private val client: GraphQLClient,
    private val playerIds: List<String>,
) {
    suspend fun execute(): NetflixResult<Map<String, PresenceInfoResult>> =
        client.socialCall(SocialQuery("PlayersPresence", mapOf("playerIds" to playerIds))).mapData { data ->
            data.list("presences")?.associate {
                // A player counts as online only when the field is the boolean true; a repeated
                // player id keeps its last entry.
                it["playerId"].toString() to PresenceInfoResult(it["online"] == true)
            }
        }
}
