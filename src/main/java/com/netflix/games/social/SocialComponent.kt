/*
 * Builds and holds the social feature's parts for one user agent: a local store, created from the
 * context unless one is given, and a data source sharing that store. It keeps the game's event
 * handlers, and observeEvents forwards each event of a flow to all of them on the main thread;
 * friend removal for SocialActions goes straight to the data source.
 */
package com.netflix.games.social

import android.content.Context
import com.netflix.games.NetflixResult
import com.netflix.games.social.db.SocialDatabaseManager
import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.games.social.network.SocialOperationResult
import com.netflix.games.social.ui.SocialDataSource
import com.netflix.games.social.ui.SocialDataSourceImpl
import com.netflix.games.social.ui.actions.SocialActions
import com.netflix.games.social.ui.webview.SocialEvent
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.WebViewUtils
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The social feature's parts: its local store, its API client, its data source and the game's
 * event handlers.
 */
class SocialComponent(
    private val context: Context,
    private val userAgent: UserAgent,
    private val db: SocialDatabaseManager = SocialDatabaseManager(context),
    val dataSource: SocialDataSource = SocialDataSourceImpl(userAgent, db),
) : SocialActions {
    /**
     * Being a set, it keeps one copy of a handler added twice; iteration runs over a snapshot, so
     * a handler may add or remove handlers while an event is dispatched.
     */
    private val handlers = CopyOnWriteArraySet<SocialEventHandler>()
    /**
     * SupervisorJob keeps one failed collection from cancelling the other jobs launched in this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * The social pages need the system web view.
     */
    fun isFeatureSupported(): Boolean = WebViewUtils.isWebViewSupported(context)

    fun getDbServiceApi(): SocialDbServiceApi = db

    fun getApiClient(): GraphQLClient = userAgent.getNetworkClient()

    fun addSocialEventHandler(handler: SocialEventHandler) {
        handlers.add(handler)
    }

    fun removeSocialEventHandler(handler: SocialEventHandler) {
        handlers.remove(handler)
    }

    /**
     * Hands each event of [events] to the registered handlers on the main thread.
     */
    fun observeEvents(events: Flow<SocialEvent>): Job = scope.launch {
        // Runs on the main thread until the flow completes or the returned Job is cancelled; an
        // exception from a handler ends this collection.
        events.collect { event -> handlers.forEach { it.onSocialEvent(event) } }
    }

    override suspend fun runSocialOperation(playerId: String): NetflixResult<SocialOperationResult> =
        dataSource.removeFriend(playerId)
}
