/*
 * Sends every operation and list query through socialCall on the user agent's network client and
 * mirrors the results into in-memory state: four StateFlows for the fetched lists, one for the
 * cached users, and a volatile visibility scope. State changes only on success, so a failed call
 * leaves observers on the last good value. Cached users are the only data that also goes to the
 * local store, keyed by the current player id.
 */
package com.netflix.games.social.ui

import com.netflix.games.NetflixResult
import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.db.SocialDbServiceApi
import com.netflix.games.social.network.SocialMutation
import com.netflix.games.social.network.SocialOperationResult
import com.netflix.games.social.network.SocialQuery
import com.netflix.games.social.network.mapData
import com.netflix.games.social.network.socialCall
import com.netflix.games.social.ui.models.Friend
import com.netflix.games.social.ui.models.SocialRequest
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.graphql.data.type.VisibilityScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * [SocialDataSource] over the API (through the user agent's network client) and the local store.
 * Each fetched list is kept and published to its observers.
 */
class SocialDataSourceImpl(
    private val userAgent: UserAgent,
    private val db: SocialDbServiceApi,
) : SocialDataSource {
    /**
     * These flows start empty, so observers see an empty list until the first successful fetch;
     * StateFlow drops a value equal to the current one, so refetching an unchanged list emits
     * nothing new.
     */
    private val friends = MutableStateFlow<List<Friend>>(emptyList())
    private val incoming = MutableStateFlow<List<Friend>>(emptyList())
    private val outgoing = MutableStateFlow<List<Friend>>(emptyList())
    private val suggestions = MutableStateFlow<List<Friend>>(emptyList())
    /**
     * Stays null until getCachedUsers or saveCachedUsers runs, matching the store's null for
     * nothing saved.
     */
    private val cachedUsers = MutableStateFlow<List<UserInfo>?>(null)

    @Volatile
    private var visibilityScope: VisibilityScope? = null

    /**
     * All six request kinds use one SocialOperation mutation carrying the type name and user id; a
     * response without socialOperation.id becomes error -1, malformed response.
     */
    override suspend fun sendRequest(request: SocialRequest): NetflixResult<SocialOperationResult> =
        userAgent.getNetworkClient().socialCall(
            SocialMutation("SocialOperation", mapOf("type" to request.type.name, "userId" to request.userId))
        ).mapData { SocialOperationResult.from(it) }

    override suspend fun sendFriendRequest(userId: String) =
        sendRequest(SocialRequest(SocialRequest.Type.SEND_FRIEND_REQUEST, userId))

    override suspend fun cancelFriendRequest(userId: String) =
        sendRequest(SocialRequest(SocialRequest.Type.CANCEL_FRIEND_REQUEST, userId))

    override suspend fun acceptFriendRequest(userId: String) =
        sendRequest(SocialRequest(SocialRequest.Type.ACCEPT_FRIEND_REQUEST, userId))

    override suspend fun declineFriendRequest(userId: String) =
        sendRequest(SocialRequest(SocialRequest.Type.DECLINE_FRIEND_REQUEST, userId))

    override suspend fun removeFriend(userId: String) = sendRequest(SocialRequest(SocialRequest.Type.REMOVE_FRIEND, userId))

    override suspend fun blockUser(userId: String) = sendRequest(SocialRequest(SocialRequest.Type.BLOCK_USER, userId))

    /**
     * The friend among the current friends; -8004 when [userId] is not one.
     */
    override suspend fun getFriend(userId: String): NetflixResult<Friend> {
        // Refreshes the whole friends list and publishes it as a side effect, so observers of
        // friends update on every lookup.
        val result = fetchFriends()
        val list = result.data ?: return NetflixResult(null, result.error)
        return list.find { it.userId == userId }?.let { NetflixResult.withData(it) }
            ?: NetflixResult.withError(-8004, "not a friend: $userId")
    }

    override fun getCachedVisibilityScope(): VisibilityScope? = visibilityScope

    /**
     * A missing or non-string visibilityScope field yields the malformed-response error, and the
     * cached scope is overwritten only on success.
     */
    override suspend fun fetchVisibilityScope(): NetflixResult<VisibilityScope> =
        userAgent.getNetworkClient().socialCall(SocialQuery("VisibilityScope"))
            .mapData { data -> (data.fields["visibilityScope"] as? String)?.let { VisibilityScope.safeValueOf(it) } }
            .also { result -> result.data?.let { visibilityScope = it } }

    /**
     * Caches the requested scope, not one read back from the API, and only when the response
     * carries an operation id.
     */
    override suspend fun updateVisibilityScope(scope: VisibilityScope): NetflixResult<SocialOperationResult> =
        userAgent.getNetworkClient().socialCall(SocialMutation("UpdateVisibilityScope", mapOf("scope" to scope.rawValue)))
            .mapData { SocialOperationResult.from(it) }
            .also { result -> if (result.data != null) visibilityScope = scope }

    /**
     * Shared by the four list fetches; each passes its list name and the flow it feeds.
     */
    private suspend fun fetchList(list: String, flow: MutableStateFlow<List<Friend>>): NetflixResult<List<Friend>> =
        userAgent.getNetworkClient().socialCall(SocialQuery("SocialList", mapOf("list" to list)))
            .mapData { data -> data.list("players")?.map { Friend.from(it) } }
            .also { result -> result.data?.let { flow.value = it } }

    override suspend fun fetchIncomingRequests() = fetchList("INCOMING_REQUESTS", incoming)

    override suspend fun fetchFriends() = fetchList("FRIENDS", friends)

    override suspend fun fetchOutgoingRequests() = fetchList("OUTGOING_REQUESTS", outgoing)

    override suspend fun fetchSuggestions() = fetchList("SUGGESTIONS", suggestions)

    override suspend fun getUser(userId: String): NetflixResult<UserInfo> =
        userAgent.getNetworkClient().socialCall(SocialQuery("SocialUser", mapOf("userId" to userId)))
            .mapData { data -> data.obj("user")?.let { UserInfo.from(it) } }

    /**
     * Falls back to an empty id when no player is selected, and the cached-user calls below pass
     * this id to the store as the owner.
     */
    override fun getCurrentUserId(): String = userAgent.getCurrentPlayerId() ?: ""

    override fun observeFriends(): Flow<List<Friend>> = friends

    override fun observeIncomingRequests(): Flow<List<Friend>> = incoming

    override fun observeOutgoingRequests(): Flow<List<Friend>> = outgoing

    override fun observeSuggestions(): Flow<List<Friend>> = suggestions

    /**
     * Publishes whatever the store returns, including null, so observers follow the stored state.
     */
    override suspend fun getCachedUsers(): List<UserInfo>? =
        db.getCachedUsers(getCurrentUserId()).also { cachedUsers.value = it }

    override fun observeCachedUsers(): Flow<List<UserInfo>?> = cachedUsers

    /**
     * The store is written before the flow is published, so if the write throws, observers keep
     * the old value; null clears the stored cache.
     */
    override suspend fun saveCachedUsers(friends: List<UserInfo>?) {
        db.saveCachedUsers(getCurrentUserId(), friends)
        cachedUsers.value = friends
    }
}
