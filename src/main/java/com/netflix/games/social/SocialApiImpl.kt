/*
 * Exposes social features by delegating every request to the adapter and reporting through the
 * metrics object. Result-returning calls launch a coroutine in this scope, which runs on IO unless
 * another context is injected. They pass the adapter's result through recordApiMetric, then switch
 * to Main to invoke the caller's callback. Action-sheet requests are launched directly on Main,
 * while event-handler registration is forwarded synchronously on the caller's thread.
 */
package com.netflix.games.social

import com.netflix.games.Callback
import com.netflix.games.NetflixResult
import com.netflix.games.errors.ErrorCodes
import com.netflix.games.player.profiles.Profile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Implementation of [SocialApi]
 */
class SocialApiImpl(private val adapter: SocialServiceAdapter,
                    private val metrics: SocialApiMetrics,
                    private val name: String = "nf_socialApiImpl",
                    override val coroutineContext: CoroutineContext = Dispatchers.IO) : NetflixGamesInternalAPI, SocialApi, CoroutineScope {

    companion object {}

    /**
     * Returns the constructor-supplied metrics object itself, so callers read the same instance
     * this class reports into.
     */
    override val apiMetrics: SocialApiMetrics
        get() = metrics

    override fun getComponentName(): String = name

    override fun getFriends(callback: Callback<MutableList<Profile>>) {
        trackCallMetrics("listFriendships(callback=${callback})")

        // The method returns at once; the callback fires later, after the adapter call completes
        // on this scope's context.
        launch {
            val result = recordApiMetric(adapter.getFriends())
            withContext(Dispatchers.Main) { callback.onResult(result) }
        }
    }

    override fun removeFriend(friendId: String, callback: Callback<String>) {
        trackCallMetrics("removeFriend(callback=${callback})")

        launch {
            val result = recordApiMetric(adapter.removeFriend(friendId))
            // Only the error code is inspected; a successful result or any other code reaches the
            // callback unchanged.
            withContext(Dispatchers.Main) {
                // Map backend error codes to the public social error codes
                if (result.error?.code == -6109)
                    callback.onResult(NetflixResult.withError(-8004, ErrorCodes.getErrorString(-8004)))
                else if (result.error?.code == -6103)
                    callback.onResult(NetflixResult.withError(-8003, ErrorCodes.getErrorString(-8003)))
                else
                    callback.onResult(result)
            }
        }
    }

    override fun presentSocialActionSheet(player: String) {
        // Launched rather than called inline so the adapter shows the sheet on Main even when the
        // caller is on another thread; this method does not wait for it.
        launch(Dispatchers.Main) { adapter.presentSocialActionSheet(player) }
    }

    override fun presentBlockPlayerActionSheet(player: String) {
        launch(Dispatchers.Main) { adapter.presentBlockPlayerActionSheet(player) }
    }

    override fun presentReportPlayerActionSheet(player: String) {
        launch(Dispatchers.Main) { adapter.presentReportPlayerActionSheet(player) }
    }

    override fun registerEventHandler(eventHandler: SocialEventHandler) {
        // Forwarded directly without a coroutine, so the adapter has the handler before this
        // method returns.
        adapter.registerEventHandler(eventHandler)
    }

    override fun unregisterEventHandler(eventHandler: SocialEventHandler) {
        adapter.unregisterEventHandler(eventHandler)
    }

    override fun getBlocks(callback: Callback<MutableList<Profile>>) {
        launch {
            val result = recordApiMetric(adapter.getBlocks())
            withContext(Dispatchers.Main) {
                callback.onResult(result)
            }
        }
    }

    override fun getPresenceInfo(players: List<String>, callback: Callback<MutableMap<String, PresenceInfoResult>>) {
        trackCallMetrics("getPlayersPresence(playerIds=${players}, callback=${callback})")

        launch{
            val presences = recordApiMetric(adapter.getPresenceInfo(players))
            withContext(Dispatchers.Main) { callback.onResult(presences) }
        }
    }
}
