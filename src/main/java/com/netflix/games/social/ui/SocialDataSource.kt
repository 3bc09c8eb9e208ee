/*
 * Defines what the social views read and change: the operations a player can take on another user,
 * the lists of friends, requests and suggestions (each fetched as a result and observed as a
 * flow), the visibility scope, and the cached users.
 */
package com.netflix.games.social.ui

import com.netflix.games.NetflixResult
import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.network.SocialOperationResult
import com.netflix.games.social.ui.models.Friend
import com.netflix.games.social.ui.models.SocialRequest
import com.netflix.nfgsdk.internal.graphql.data.type.VisibilityScope
import kotlinx.coroutines.flow.Flow

/**
 * Source of the current player's social data: operations and lists from the API, the lists last
 * fetched, the visibility scope and the cached users.
 */
interface SocialDataSource {
    /**
     * In SocialDataSourceImpl, each of the six named request methods below wraps this call with a
     * fixed request type.
     */
    suspend fun sendRequest(request: SocialRequest): NetflixResult<SocialOperationResult>
    suspend fun sendFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun cancelFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun acceptFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun declineFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun removeFriend(userId: String): NetflixResult<SocialOperationResult>
    suspend fun blockUser(userId: String): NetflixResult<SocialOperationResult>
    suspend fun getFriend(userId: String): NetflixResult<Friend>
    /**
     * Not suspending: SocialDataSourceImpl returns the scope last fetched or successfully updated,
     * or null before either, without making a request.
     */
    fun getCachedVisibilityScope(): VisibilityScope?
    suspend fun fetchVisibilityScope(): NetflixResult<VisibilityScope>
    suspend fun updateVisibilityScope(scope: VisibilityScope): NetflixResult<SocialOperationResult>
    suspend fun fetchIncomingRequests(): NetflixResult<List<Friend>>
    suspend fun fetchFriends(): NetflixResult<List<Friend>>
    suspend fun fetchOutgoingRequests(): NetflixResult<List<Friend>>
    suspend fun fetchSuggestions(): NetflixResult<List<Friend>>
    suspend fun getUser(userId: String): NetflixResult<UserInfo>
    /**
     * Not nullable; with no player selected, SocialDataSourceImpl returns an empty string.
     */
    fun getCurrentUserId(): String
    fun observeFriends(): Flow<List<Friend>>
    fun observeIncomingRequests(): Flow<List<Friend>>
    fun observeOutgoingRequests(): Flow<List<Friend>>
    fun observeSuggestions(): Flow<List<Friend>>
    /**
     * A null result means nothing is saved for the player, and an empty list means an empty list
     * was saved.
     */
    suspend fun getCachedUsers(): List<UserInfo>?
    fun observeCachedUsers(): Flow<List<UserInfo>?>
    suspend fun saveCachedUsers(friends: List<UserInfo>?)
}
