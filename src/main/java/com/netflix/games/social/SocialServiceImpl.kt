/*
 * Serves a game's social requests: listing players and player profiles, running a social operation
 * for a player, opening the social, block and report panels, fetching presence info, and adding or
 * removing event handlers. Each suspend operation follows the same path. It takes a start time and
 * a request id and logs a start metric, then rejects with -3 when no current player or profile is
 * set and with -9 when socialComponent reports the feature as unsupported. It then runs the work
 * in a try block that handleException turns into an error result, and logs a result metric with
 * the elapsed milliseconds. Every operation that returns a result then calls removeHiddenPlayers,
 * but only when it gets past both early checks.
 */
package com.netflix.games.social

import android.content.Context
import com.netflix.games.NetflixResult
import com.netflix.games.internal.TimeProvider
import com.netflix.games.logging.Loggable
import com.netflix.games.logging.Logger
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.player.profiles.Profile
import com.netflix.games.social.db.SocialDatabaseManager
import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.games.social.manager.PlayerProfilesManager
import com.netflix.games.social.manager.PlayersManager
import com.netflix.games.social.metrics.DefaultSocialMetricsLogger
import com.netflix.games.social.metrics.SocialMetricsLogger
import com.netflix.games.social.network.PresenceInfoRequest
import com.netflix.games.social.network.SocialOperationResult
import com.netflix.games.social.ui.models.SocialPlayer
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserType
import com.netflix.mediaclient.ui.auth.AuthRepository
import com.netflix.mediaclient.ui.auth.SdkAuthRepository
import com.netflix.nfgsdk.internal.cloudsave.util.RequestIdProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The class is its own CoroutineScope, running on Dispatchers.IO under a SupervisorJob, so a
 * failed child coroutine does not cancel its siblings. The metrics logger and auth repository
 * default to concrete instances, and a caller can pass others in their place.
 */
class SocialServiceImpl constructor(
    private val context: Context,
    private val userAgent: UserAgent,
    private val socialComponent: SocialComponent,
    private val metric: MetricsClient,
    override val metrics: Logger,
    override val tag: String = "nf_socialServiceImpl",
    private val metricsLogger: SocialMetricsLogger = DefaultSocialMetricsLogger(
        metric
    ),
    private val authRepository: AuthRepository = SdkAuthRepository(),
    override val coroutineContext: CoroutineContext = Dispatchers.IO +
            SupervisorJob() +
            CoroutineName("SocialServiceImpl"),
) : CoroutineScope, SocialService, Loggable {

    /**
     * Returns the player list as Profiles. Guest users are rejected here with -9 along with
     * unsupported features.
     */
    override suspend fun getPlayers(): NetflixResult<List<Profile>> {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logGetPlayersStart(metricRequestId)
        // Rejected calls log an elapsed time of 0L and not the real duration, so their result
        // metrics show zero time.
        if (userAgent.getCurrentPlayerId() == null) {
            val error = NetflixResult.withError<List<Profile>>(
                -3,
                "player not selected"
            )
            metricsLogger.logGetPlayersResult(error, 0L, metricRequestId)
            return error
        }
        if (!socialComponent.isFeatureSupported() || authRepository.getUserType() == UserType.GUEST) {
            val error = NetflixResult.withError<List<Profile>>(
                -9,
                "feature not supported"
            )
            metricsLogger.logGetPlayersResult(error, 0L, metricRequestId)
            return error
        }
        // The database API is downcast to SocialDatabaseManager. If it is some other
        // implementation, the ClassCastException is caught below and becomes a -1 error.
        val result: NetflixResult<List<Profile>> = try {
            val dbServiceApiImpl: SocialDbServiceApi = socialComponent.getDbServiceApi()
            val socialDatabaseManager = dbServiceApiImpl as SocialDatabaseManager

            // A new PlayersManager is built on every call, with its own request id separate from
            // metricRequestId, so no manager state is kept between calls.
            val serviceManager = PlayersManager(
                context,
                userAgent,
                socialDatabaseManager,
                socialComponent.getApiClient(),
                RequestIdProvider.newRequestId(),
                metric
            )

            // The identity transform keeps the mapped Profile list unchanged.
            toProfileResult(serviceManager.getPlayers()) { it }
        } catch (ex: Exception) {
            handleException(ex)
        }
        // The result metric is logged before hidden players are removed, so the logged time does
        // not include that cleanup.
        metricsLogger.logGetPlayersResult(result, TimeProvider.clock.currentTimeMillis() - startTs, metricRequestId)
        // This runs after both successful and failed results, because the try block has already
        // turned any exception into a result.
        removeHiddenPlayers()
        return result
    }

    /**
     * Returns only the id of the operation's result. This check uses the current profile guid,
     * while the list operations check the current player id.
     */
    override suspend fun runSocialOperation(playerId: String): NetflixResult<String> {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logSocialOperationStart(playerId, metricRequestId)
        if (userAgent.getCurrentProfileGuid() == null) {
            val error = NetflixResult.withError<String>(
                -3,
                "player not selected"
            )
            metricsLogger.logSocialOperationResult(playerId, error, 0L, metricRequestId, null)
            return error
        }

        if (!socialComponent.isFeatureSupported() || authRepository.getUserType() == UserType.GUEST) {
            val error = NetflixResult.withError<String>(
                -9,
                "feature not supported"
            )
            metricsLogger.logSocialOperationResult(playerId, error, 0L, metricRequestId, null)
            return error
        }

        // Exceptions thrown by socialComponent are mapped through handleException, so the caller
        // receives an error result and not the exception.
        val resultO: NetflixResult<SocialOperationResult> = try {
            socialComponent.runSocialOperation(playerId)
        } catch (ex: Exception) {
            handleException(ex)
        }
        // Only the operation id is handed back to the caller
        val result = NetflixResult(resultO.data?.id, resultO.error)
        metricsLogger.logSocialOperationResult(
            playerId,
            result,
            TimeProvider.clock.currentTimeMillis() - startTs,
            metricRequestId,
            null
        )
        removeHiddenPlayers()
        return result
    }

    /**
     * Works like getPlayers but uses PlayerProfilesManager. The early check tests only feature
     * support, so guest users are not turned away here.
     */
    override suspend fun getPlayerProfiles(): NetflixResult<List<Profile>> {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logGetPlayerProfilesStart(metricRequestId)
        if (userAgent.getCurrentPlayerId() == null) {
            val error = NetflixResult.withError<List<Profile>>(
                -3,
                "player not selected"
            )
            metricsLogger.logGetPlayerProfilesResult(error, 0L, metricRequestId)
            return error
        }
        if (!socialComponent.isFeatureSupported()) {
            val error = NetflixResult.withError<List<Profile>>(
                -9,
                "feature not supported"
            )
            metricsLogger.logGetPlayerProfilesResult(error, 0L, metricRequestId)
            return error
        }
        val result: NetflixResult<List<Profile>> = try {
            val dbServiceApiImpl: SocialDbServiceApi = socialComponent.getDbServiceApi()
            val socialDatabaseManager = dbServiceApiImpl as SocialDatabaseManager

            val serviceManager = PlayerProfilesManager(
                context,
                userAgent,
                socialDatabaseManager,
                socialComponent.getApiClient(),
                RequestIdProvider.newRequestId(),
                metric
            )

            toProfileResult(serviceManager.getPlayerProfiles()) { it }
        } catch (ex: Exception) {
            handleException(ex)
        }
        metricsLogger.logGetPlayerProfilesResult(
            result,
            TimeProvider.clock.currentTimeMillis() - startTs,
            metricRequestId
        )
        removeHiddenPlayers()
        return result
    }

    /**
     * Returns nothing to the caller, so the outcome is visible only in the result metric. A
     * missing profile is logged as Error(-3), and an unsupported feature or a guest user as
     * Error(-9).
     */
    override suspend fun showSocialPlayerPanel(playerId: String) {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logShowSocialPlayerPanelStart(playerId, metricRequestId)
        if (userAgent.getCurrentProfile() == null) {
            metricsLogger.logShowSocialPlayerPanelResult(
                0L,
                metricRequestId,
                null,
                com.netflix.games.Error(-3)
            )
        } else {
            // The panel is opened only when the feature is supported and the user is not a guest.
            // The success metric is logged after the UI call returns, so the elapsed time covers
            // opening the panel.
            if (socialComponent.isFeatureSupported() && authRepository.getUserType() != UserType.GUEST) {
                userAgent.getUiManager().getSocialPanels().showSocialPlayerPanel(playerId)
                metricsLogger.logShowSocialPlayerPanelResult(
                    TimeProvider.clock.currentTimeMillis() - startTs,
                    metricRequestId,
                    null,
                )
            } else {
                metricsLogger.logShowSocialPlayerPanelResult(
                    0L,
                    metricRequestId,
                    null,
                    com.netflix.games.Error(-9),
                )
            }
        }
    }

    /**
     * Has the same shape as showSocialPlayerPanel, but the gate at the feature check does not
     * consider the user type.
     */
    override suspend fun showBlockPlayerPanel(playerId: String) {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logShowBlockPlayerPanelStart(playerId, metricRequestId)
        if (userAgent.getCurrentProfile() == null) {
            metricsLogger.logShowBlockPlayerPanelResult(
                0L,
                metricRequestId,
                null,
                com.netflix.games.Error(-3)
            )
        } else {
            // Only feature support decides whether the block panel is shown.
            if (socialComponent.isFeatureSupported()) {
                userAgent.getUiManager().getSocialPanels().showBlockPlayerPanel(playerId)
                metricsLogger.logShowBlockPlayerPanelResult(
                    TimeProvider.clock.currentTimeMillis() - startTs,
                    metricRequestId,
                    null,
                )
            } else {
                metricsLogger.logShowBlockPlayerPanelResult(
                    0L,
                    metricRequestId,
                    null,
                    com.netflix.games.Error(
                        -9
                    ),
                )
            }
        }
    }

    /**
     * Follows the same pattern as showBlockPlayerPanel, but for the report panel. It checks
     * feature support and not the user type.
     */
    override suspend fun showReportPlayerPanel(playerId: String) {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logShowReportPlayerPanelStart(playerId, metricRequestId)
        if (userAgent.getCurrentProfile() == null) {
            metricsLogger.logShowReportPlayerPanelResult(0L, metricRequestId, null, com.netflix.games.Error(-3))
        } else {
            if (socialComponent.isFeatureSupported()) {
                userAgent.getUiManager().getSocialPanels().showReportPlayerPanel(playerId)
                metricsLogger.logShowReportPlayerPanelResult(
                    TimeProvider.clock.currentTimeMillis() - startTs,
                    metricRequestId,
                    null
                )
            } else {
                metricsLogger.logShowReportPlayerPanelResult(
                    0L,
                    metricRequestId,
                    null,
                    com.netflix.games.Error(-9)
                )
            }
        }
    }

    /**
     * Registration is passed straight through to socialComponent. Nothing is deduplicated here.
     */
    override fun registerSocialEventHandler(handler: SocialEventHandler) {
        socialComponent.addSocialEventHandler(handler)
    }

    /**
     * Removal is passed straight to socialComponent, so how an unregistered handler is treated
     * depends on that component.
     */
    override fun unregisterSocialEventHandler(handler: SocialEventHandler) {
        socialComponent.removeSocialEventHandler(handler)
    }

    /**
     * Looks up presence for the given player ids with a request sent through the user agent's
     * network client. The result maps each id to its PresenceInfoResult.
     */
    override suspend fun getPresenceInfo(playerIds: List<String>): NetflixResult<Map<String, PresenceInfoResult>> {
        val startTs = TimeProvider.clock.currentTimeMillis()
        val metricRequestId = RequestIdProvider.newRequestId()
        metricsLogger.logGetPresenceInfoStart(playerIds, metricRequestId)
        if (userAgent.getCurrentPlayerId() == null) {
            val error = NetflixResult.withError<Map<String, PresenceInfoResult>>(
                -3,
                "player not selected"
            )
            metricsLogger.logGetPresenceInfoResult(error, 0L, metricRequestId)
            return error
        }

        if (!socialComponent.isFeatureSupported() || authRepository.getUserType() == UserType.GUEST) {
            val error = NetflixResult.withError<Map<String, PresenceInfoResult>>(
                -9,
                "feature not supported"
            )
            metricsLogger.logGetPresenceInfoResult(error, 0L, metricRequestId)
            return error
        }

        val result: NetflixResult<Map<String, PresenceInfoResult>> = try {
            // A new request object is built for each call and executed directly, without any
            // database or manager layer.
            PresenceInfoRequest(userAgent.getNetworkClient(), playerIds).execute()
        } catch (ex: Exception) {
            handleException(ex)
        }
        metricsLogger.logGetPresenceInfoResult(
            result,
            TimeProvider.clock.currentTimeMillis() - startTs,
            metricRequestId
        )
        // Presence lookups still trigger the hidden-player cleanup, like the other data
        // operations.
        removeHiddenPlayers()
        return result
    }

    /**
     * Turns any caught exception into an error result. IllegalStateException maps to -2 and
     * everything else to -1. A coroutine CancellationException is rethrown, so a cancelled call
     * stops instead of going on as an error result.
     */
    private fun <T> handleException(e: Exception): NetflixResult<T> {
        if (e is CancellationException) throw e
        // The message is logged through Loggable under this class's tag before the error code is
        // chosen.
        log("Failed ${e.message}")
        return when (e) {
            is IllegalStateException -> NetflixResult.withError(
                -2,
                e.message
            )

            else -> NetflixResult.withError(-1, e.message)
        }
    }

    /**
     * Reads the current player's local social entries, logs them as a metric and passes them to
     * NetflixGamesUtils.removeHiddenPlayers. It switches to Dispatchers.IO for the database
     * access, whatever context the caller is running in.
     */
    private suspend fun removeHiddenPlayers() {
        withContext(Dispatchers.IO) {
            // If either the profile guid or the player id is missing, the whole block is skipped,
            // so nothing is logged or removed.
            val currentProfileGuid = userAgent.getCurrentProfileGuid() ?: return@withContext
            val currentPlayerId = userAgent.getCurrentPlayerId() ?: return@withContext
            val profileDb: SocialDbServiceApi = socialComponent.getDbServiceApi()
            // Entries are read for the current player id only, so other players' local data is
            // left as it is.
            val localList = profileDb.getAllEntries(currentPlayerId)
            metricsLogger.logLocalEntries(
                currentProfileGuid,
                localList,
            )
            // The string passed here identifies this caller to the utility.
            NetflixGamesUtils.removeHiddenPlayers(localList, currentPlayerId, "socialServiceImpl")
        }
    }

    /**
     * The helper is kept in the companion object because it reads no instance state.
     */
    companion object {
        /**
         * Maps the social players of a successful result to profiles and applies [transform];
         * otherwise passes the error on, using -1 when no error code is present.
         */
        private fun <T> toProfileResult(
            result: NetflixResult<List<SocialPlayer>>,
            transform: (List<Profile>) -> T,
        ): NetflixResult<T> {
            val data = result.data
            // A result counts as a success only when it has no error and has data. For example, a
            // result with no error and with data [SocialPlayer(playerId "p1", playerName "A")]
            // becomes withData(transform([Profile("p1", "A")])).
            if (result.error == null && data != null) {
                return NetflixResult.withData(transform(data.map { Profile(it.playerId, it.playerName) }))
            }
            // When neither an error nor data is present, this produces withError(-1, null).
            return NetflixResult.withError(result.error?.code ?: -1, result.error?.message)
        }
    }
}
