/*
 * Implements SocialRepo mostly by forwarding each friend, request, user, cache and observe call
 * straight to the SocialDataSource. Its own logic is small: it remembers the metric count read
 * from the ConfigRepository, and translates between OnlineVisibilitySetting and VisibilityScope in
 * both directions. It also runs the auto-login token request with the UserAgent. Two count flows
 * are built on top of the data source's list flows, wrapping each collection in SizeCollector or
 * OnlineCountCollector.
 */
package com.netflix.games.social.ui.a

import com.netflix.games.NetflixResult
import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.network.SocialOperationResult
import com.netflix.games.social.ui.SocialDataSource
import com.netflix.games.social.ui.SocialRepo
import com.netflix.games.social.ui.models.Friend
import com.netflix.games.social.ui.models.OnlineVisibilitySetting
import com.netflix.games.social.ui.models.SocialRequest
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.config.ConfigRepository
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.graphql.data.type.GameId
import com.netflix.nfgsdk.internal.graphql.data.type.VisibilityScope
import com.netflix.nfgsdk.internal.webview.token.AutoLoginTokenRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SocialRepoImpl(
    private val dataSource: SocialDataSource,
    private val configRepo: ConfigRepository,
    private val userAgent: UserAgent,
) : SocialRepo {

    /**
     * Holds the first non-null count from metricCount and is never cleared, so later calls return
     * it without fetching the config again.
     */
    private var cachedCount: Int? = null

    /**
     * A null config or a null count is not stored, so the next call fetches the config again until
     * a count arrives.
     */
    override suspend fun metricCount(): Int? {
        cachedCount?.let { return it }
        val config = configRepo.fetchConfig()

        // The also stores the count only when both the config and its count are non-null, and the
        // same count is returned.
        return config?.count()?.also { count ->
            cachedCount = count
        }
    }

    override suspend fun sendRequest(request: SocialRequest) = dataSource.sendRequest(request)

    /**
     * Builds and executes the request with this UserAgent and GameId.WEBVIEW_MOBILE_GAME; the also
     * only logs, and the result is returned unchanged.
     */
    override suspend fun createWebViewAutoLoginToken() =
        AutoLoginTokenRequest(userAgent, GameId.WEBVIEW_MOBILE_GAME).execute().also { result ->
            Log.d(TAG, "createWebViewAutoLoginToken  Response $result")
        }

    /**
     * Read from the UserAgent on every access and never cached here, unlike cachedCount.
     */
    override val currentProfile: UserProfile?
        get() = userAgent.currentProfile

    override suspend fun sendFriendRequest(userId: String) = dataSource.sendFriendRequest(userId)

    override suspend fun cancelFriendRequest(userId: String) = dataSource.cancelFriendRequest(userId)

    override suspend fun acceptFriendRequest(userId: String) = dataSource.acceptFriendRequest(userId)

    override suspend fun declineFriendRequest(userId: String) = dataSource.declineFriendRequest(userId)

    override suspend fun removeFriend(userId: String) = dataSource.removeFriend(userId)

    override suspend fun blockUser(userId: String) = dataSource.blockUser(userId)

    override suspend fun getFriend(userId: String) = dataSource.getFriend(userId)

    /**
     * Maps the data source's cached scope without fetching anything; the result is declared
     * nullable.
     */
    override fun cachedOnlineVisibilitySetting(): OnlineVisibilitySetting? =
        OnlineVisibilitySetting.fromVisibilityScope(dataSource.getCachedVisibilityScope())

    override suspend fun fetchOnlineVisibilitySetting(): NetflixResult<OnlineVisibilitySetting> {
        val onlineStatusResult = dataSource.fetchVisibilityScope()
        // Present data is mapped and wrapped as a success; if it is missing or maps to null, the
        // source's error is passed on; with neither, the result is an error with code -1.
        return onlineStatusResult.data
            ?.let { onlineStatus -> OnlineVisibilitySetting.fromVisibilityScope(onlineStatus) }
            ?.let { onlineVisibilitySettings -> NetflixResult.withData(onlineVisibilitySettings) }
            ?: onlineStatusResult.error?.let { error -> NetflixResult.withError(error) }
            ?: NetflixResult.withError(-1)
    }

    override suspend fun updateOnlineVisibilitySetting(onlineVisibilitySettings: OnlineVisibilitySetting): NetflixResult<SocialOperationResult> =
        dataSource.updateVisibilityScope(
            when (onlineVisibilitySettings) {
                OnlineVisibilitySetting.ONLY_YOU -> VisibilityScope.YOU
                OnlineVisibilitySetting.ONLY_FRIENDS -> VisibilityScope.FRIENDS
            }
        )

    override suspend fun fetchIncomingRequests() = dataSource.fetchIncomingRequests()

    override suspend fun fetchFriends() = dataSource.fetchFriends()

    override suspend fun fetchOutgoingRequests() = dataSource.fetchOutgoingRequests()

    override suspend fun getUser(userId: String) = dataSource.getUser(userId)

    override fun getCurrentUserId(): String = dataSource.getCurrentUserId()

    override suspend fun fetchSuggestions() = dataSource.fetchSuggestions()

    override fun observeFriends(): Flow<List<Friend>> =
        dataSource.observeFriends()

    override fun observeIncomingRequests(): Flow<List<Friend>> =
        dataSource.observeIncomingRequests()

    override fun observeOutgoingRequests(): Flow<List<Friend>> =
        dataSource.observeOutgoingRequests()

    override fun observeSuggestions(): Flow<List<Friend>> =
        dataSource.observeSuggestions()

    override suspend fun getCachedUsers(): List<UserInfo>? = dataSource.getCachedUsers()

    override fun observeCachedUsers(): Flow<List<UserInfo>?> =
        dataSource.observeCachedUsers()

    override suspend fun saveCachedUsers(friends: List<UserInfo>?) =
        dataSource.saveCachedUsers(friends)

    override fun observeIncomingRequestCount(): Flow<Int> {
        val friendsFlow = dataSource.observeIncomingRequests()
        // The flow is cold, so each collector starts its own upstream collection; an incoming list
        // of 3 requests emits 3.
        return flow { friendsFlow.collect(SizeCollector(this)) }
    }

    override fun observeOnlineFriendCount(): Flow<Int> {
        val friendsFlow = dataSource.observeFriends()
        // Counts only friends whose status is Available, so a list of 5 friends with 2 available
        // emits 2.
        return flow { friendsFlow.collect(OnlineCountCollector(this)) }
    }

    companion object {
        private const val TAG = "SocialRepoImpl"
    }

}
