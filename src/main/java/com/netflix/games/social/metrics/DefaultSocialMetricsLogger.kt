/*
 * Turns each start and result pair of SocialMetricsLogger into two MetricEvent.Event calls named
 * after the operation with .start and .end suffixes, sharing the request id so the two can be
 * joined. The local-entries count is the one exception and is sent as a MetricEvent.Metrics value.
 */
package com.netflix.games.social.metrics

import com.netflix.games.Error
import com.netflix.games.NetflixResult
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.mediaclient.service.data.metrics.MetricEvent

/**
 * Hands the social service's metrics to the [MetricsClient] as events.
 */
class DefaultSocialMetricsLogger(private val client: MetricsClient) : SocialMetricsLogger {

    /**
     * For example, logGetPlayersStart("r1") logs "getPlayers.start" with {requestId=r1}. Extra
     * pairs are appended after requestId, and mapOf keeps the last value for a repeated key.
     */
    private fun start(name: String, requestId: String, vararg fields: Pair<String, Any?>) =
        client.logEvent(MetricEvent.Event("$name.start", mapOf("requestId" to requestId, *fields)))

    /**
     * A success is logged with a null errorCode; durationMs is passed through as the caller
     * measured it.
     */
    private fun end(name: String, requestId: String, durationMs: Long, error: Error?, vararg fields: Pair<String, Any?>) =
        client.logEvent(
            MetricEvent.Event(
                "$name.end",
                mapOf("requestId" to requestId, "durationMs" to durationMs, "errorCode" to error?.code, *fields)
            )
        )

    override fun logGetPlayersStart(requestId: String) = start("getPlayers", requestId)

    override fun logGetPlayersResult(result: NetflixResult<*>, durationMs: Long, requestId: String) =
        end("getPlayers", requestId, durationMs, result.error)

    override fun logGetPlayerProfilesStart(requestId: String) = start("getPlayerProfiles", requestId)

    override fun logGetPlayerProfilesResult(result: NetflixResult<*>, durationMs: Long, requestId: String) =
        end("getPlayerProfiles", requestId, durationMs, result.error)

    override fun logSocialOperationStart(playerId: String, requestId: String) =
        start("socialOperation", requestId, "playerId" to playerId)

    /**
     * details may be null and is logged as null next to the target player id.
     */
    override fun logSocialOperationResult(
        playerId: String, result: NetflixResult<*>, durationMs: Long, requestId: String, details: String?,
    ) = end("socialOperation", requestId, durationMs, result.error, "playerId" to playerId, "details" to details)

    override fun logShowSocialPlayerPanelStart(playerId: String, requestId: String) =
        start("showSocialPlayerPanel", requestId, "playerId" to playerId)

    /**
     * Panel result events carry no player id, unlike their start events, so they are matched to
     * their start by requestId alone.
     */
    override fun logShowSocialPlayerPanelResult(durationMs: Long, requestId: String, details: String?, error: Error?) =
        end("showSocialPlayerPanel", requestId, durationMs, error, "details" to details)

    override fun logShowBlockPlayerPanelStart(playerId: String, requestId: String) =
        start("showBlockPlayerPanel", requestId, "playerId" to playerId)

    override fun logShowBlockPlayerPanelResult(durationMs: Long, requestId: String, details: String?, error: Error?) =
        end("showBlockPlayerPanel", requestId, durationMs, error, "details" to details)

    override fun logShowReportPlayerPanelStart(playerId: String, requestId: String) =
        start("showReportPlayerPanel", requestId, "playerId" to playerId)

    override fun logShowReportPlayerPanelResult(durationMs: Long, requestId: String, details: String?, error: Error?) =
        end("showReportPlayerPanel", requestId, durationMs, error, "details" to details)

    /**
     * Only the number of requested ids is logged, not the ids themselves.
     */
    override fun logGetPresenceInfoStart(playerIds: List<String>, requestId: String) =
        start("getPresenceInfo", requestId, "playerCount" to playerIds.size)

    override fun logGetPresenceInfoResult(result: NetflixResult<*>, durationMs: Long, requestId: String) =
        end("getPresenceInfo", requestId, durationMs, result.error)

    /**
     * The metric name embeds the profile guid, and the count covers every player in entries,
     * whichever list each came from.
     */
    override fun logLocalEntries(profileGuid: String, entries: SocialDbServiceApi.LocalEntries) =
        client.logEvent(MetricEvent.Metrics("socialLocalEntries.$profileGuid", "count", entries.players.size))
}
