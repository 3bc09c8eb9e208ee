/*
 * Declares the social operations the views call. Suspend methods run one operation on a user, or
 * fetch a list, and wrap the outcome in a NetflixResult. Observe methods return Flows of the same
 * lists and counts, and a cache of UserInfo can be read, watched and saved.
 */
package com.netflix.games.social.ui

import com.netflix.games.NetflixResult
import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.network.SocialOperationResult
import com.netflix.games.social.ui.models.Friend
import com.netflix.games.social.ui.models.OnlineVisibilitySetting
import com.netflix.games.social.ui.models.SocialRequest
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.nfgsdk.internal.webview.token.AutoLoginTokenRequest
import kotlinx.coroutines.flow.Flow

/**
 * The social data the social views work with.
 */
interface SocialRepo {
    suspend fun metricCount(): Int?
    suspend fun sendRequest(request: SocialRequest): NetflixResult<SocialOperationResult>
    /**
     * Returns an AutoLoginTokenRequest.Result directly, not wrapped in a NetflixResult like the
     * other suspend calls.
     */
    suspend fun createWebViewAutoLoginToken(): AutoLoginTokenRequest.Result
    val currentProfile: UserProfile?
    suspend fun sendFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    /**
     * Together with sendFriendRequest above, these six calls match the six SocialRequest.Type
     * values one to one.
     */
    suspend fun cancelFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun acceptFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun declineFriendRequest(userId: String): NetflixResult<SocialOperationResult>
    suspend fun removeFriend(userId: String): NetflixResult<SocialOperationResult>
    suspend fun blockUser(userId: String): NetflixResult<SocialOperationResult>
    suspend fun getFriend(userId: String): NetflixResult<Friend>
    /**
     * Not suspending and nullable, unlike fetchOnlineVisibilitySetting, so it can be read without
     * waiting on a call.
     */
    fun cachedOnlineVisibilitySetting(): OnlineVisibilitySetting?
    suspend fun fetchOnlineVisibilitySetting(): NetflixResult<OnlineVisibilitySetting>
    suspend fun updateOnlineVisibilitySetting(onlineVisibilitySettings: OnlineVisibilitySetting): NetflixResult<SocialOperationResult>
    suspend fun fetchIncomingRequests(): NetflixResult<List<Friend>>
    suspend fun fetchFriends(): NetflixResult<List<Friend>>
    suspend fun fetchOutgoingRequests(): NetflixResult<List<Friend>>
    suspend fun getUser(userId: String): NetflixResult<UserInfo>
    fun getCurrentUserId(): String
    suspend fun fetchSuggestions(): NetflixResult<List<Friend>>
    fun observeFriends(): Flow<List<Friend>>
    fun observeIncomingRequests(): Flow<List<Friend>>
    fun observeOutgoingRequests(): Flow<List<Friend>>
    fun observeSuggestions(): Flow<List<Friend>>
    suspend fun getCachedUsers(): List<UserInfo>?
    fun observeCachedUsers(): Flow<List<UserInfo>?>
    /**
     * Takes null as well as a list, the same nullable shape that getCachedUsers returns and
     * observeCachedUsers emits.
     */
    suspend fun saveCachedUsers(friends: List<UserInfo>?)
    fun observeIncomingRequestCount(): Flow<Int>
    /**
     * A Flow of Int, the shape OnlineCountCollector produces from lists of Friend.
     */
    fun observeOnlineFriendCount(): Flow<Int>
}
