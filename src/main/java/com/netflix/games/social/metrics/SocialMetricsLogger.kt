/*
 * Defines the metrics callbacks of the social service. Each call logs a start with its request id,
 * then a result with the duration in milliseconds and, where relevant, the result or the error.
 * DefaultSocialMetricsLogger sends these callbacks to the MetricsClient.
 */
package com.netflix.games.social.metrics

import com.netflix.games.Error
import com.netflix.games.NetflixResult
import com.netflix.games.social.db.SocialDbServiceApi

/**
 * Metrics of the social service: a start and a result for each call.
 */
interface SocialMetricsLogger {
    fun logGetPlayersStart(requestId: String)
    fun logGetPlayersResult(result: NetflixResult<*>, durationMs: Long, requestId: String)
    fun logGetPlayerProfilesStart(requestId: String)
    fun logGetPlayerProfilesResult(result: NetflixResult<*>, durationMs: Long, requestId: String)
    fun logSocialOperationStart(playerId: String, requestId: String)
    fun logSocialOperationResult(playerId: String, result: NetflixResult<*>, durationMs: Long, requestId: String, details: String?)
    fun logShowSocialPlayerPanelStart(playerId: String, requestId: String)
    /**
     * error defaults to null, so a successful panel can be logged without it; the block and report
     * variants below follow the same rule.
     */
    fun logShowSocialPlayerPanelResult(durationMs: Long, requestId: String, details: String?, error: Error? = null)
    fun logShowBlockPlayerPanelStart(playerId: String, requestId: String)
    fun logShowBlockPlayerPanelResult(durationMs: Long, requestId: String, details: String?, error: Error? = null)
    fun logShowReportPlayerPanelStart(playerId: String, requestId: String)
    fun logShowReportPlayerPanelResult(durationMs: Long, requestId: String, details: String?, error: Error? = null)
    fun logGetPresenceInfoStart(playerIds: List<String>, requestId: String)
    fun logGetPresenceInfoResult(result: NetflixResult<*>, durationMs: Long, requestId: String)
    /**
     * Logs the size of a player's stored entries instead of a start and result pair.
     */
    fun logLocalEntries(profileGuid: String, entries: SocialDbServiceApi.LocalEntries)
}
