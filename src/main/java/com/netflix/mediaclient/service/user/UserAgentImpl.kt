/*
 * Built on UserManager, it must be constructed after the MSL agent is registered, because init
 * runs loadUserData and that reads the agent. Getters only read UserManager state. onLogin and
 * logout change that state first and notify listeners last, so callbacks see the result.
 */
package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.webclient.model.leafs.UserData
import com.netflix.mediaclient.service.webclient.model.leafs.game.AccountHelper
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.api.UiManager
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The UserAgent: answers from the user manager ([UserManager]) and the configuration cache
 * ([NgpConfigCache]), and tells its listeners when the current profile changes or the user logs
 * out. Restores the stored user when built.
 */
class UserAgentImpl(
    val userManager: UserManager,
    private val configCache: NgpConfigCache,
    private val graphQLClient: GraphQLClient,
    private val uiManager: UiManager
) : UserAgent {

    /**
     * A listener added twice is kept once. Iteration uses a snapshot, so a callback may add
     * listeners without breaking the loop.
     */
    private val listeners = CopyOnWriteArraySet<UserStatusListener>()

    init {
        userManager.loadUserData()
    }

    override fun getCurrentProfileGuid(): String? = userManager.currentProfile?.profileGuid

    override fun getCurrentPlayerId(): String? = userManager.currentProfile?.gamerProfileId

    override fun getCurrentProfile(): UserProfile? = userManager.currentProfile

    override fun getAllProfiles(): List<UserProfile>? = userManager.userProfilesSnapshot

    /**
     * Both checks are needed because a cold start on a PIN-locked profile sets currentProfile
     * without activating it.
     */
    override fun isCurrentProfileActivated(): Boolean =
        userManager.currentProfile != null && userManager.profileActivated

    /**
     * SignedInForceSelectProfile also counts as logged in, for example a locked, unactivated
     * profile.
     */
    override fun isUserLoggedIn(): Boolean = userManager.userState != UserAgent.UserState.NotSignedIn

    override fun getUserType(): UserType? = userManager.userType

    override fun addListener(listener: UserStatusListener) {
        listeners.add(listener)
    }

    override fun getGraphQLClient(): GraphQLClient = graphQLClient

    /**
     * The same client as getGraphQLClient.
     */
    override fun getNetworkClient(): GraphQLClient = graphQLClient

    override fun getUiManager(): UiManager = uiManager

    override fun getLoginConfig(callback: UserAgent.NgpLoginConfigCallback) = configCache.getLoginConfig(callback)

    override fun getRegistrationConfig(callback: UserAgent.NgpRegistrationConfigCallback) =
        configCache.getRegistrationConfig(callback)

    override fun getAccountUpgradeConfig(callback: UserAgent.NgpAccountUpgradeConfigCallback) =
        configCache.getAccountUpgradeConfig(callback)

    /**
     * A sign-in: keeps the account's user and profiles and activates the chosen profile with the
     * gamer access token issued for it.
     */
    fun onLogin(account: AccountFields, profileGuid: String, gamerAccessToken: String) {
        // The user is persisted and the profile list replaced before the lookup. If the GUID is
        // missing, both stay written, and no switch or notification happens.
        userManager.persistUser(UserData(AccountHelper.toAccountData(account)))
        val profiles = AccountHelper.toUserProfiles(account.profiles, account.membershipStatus)
        userManager.setUserProfiles(profiles)
        val profile = userManager.findUserProfile(profileGuid)
        if (profile == null) {
            Log.e(TAG, "onLogin:: profile $profileGuid is not on the account")
            return
        }
        // The token is set on the list's own profile object. switchTo then rewrites the stored
        // profile JSON with it.
        profile.gamerAccessToken = gamerAccessToken
        switchTo(profile)
    }

    /**
     * Memory and the profile ID are cleared first, then the stored keys, then the config cache.
     * Listeners come last and see no current profile.
     */
    fun logout(reason: UserAgent.LogoutReason) {
        userManager.onLogout(reason)
        userManager.clearUserData()
        configCache.clearCache()
        listeners.forEach { it.onUserLogout() }
    }

    private fun switchTo(profile: UserProfile) {
        // This stores the profile ID and activates through switchProfile, which marks even a
        // PIN-locked profile as activated.
        userManager.onProfileDataFetched(profile.profileGuid, profile)
        listeners.forEach { it.onProfileChanged() }
    }

    companion object {
        private const val TAG = "nf_user_agent"
    }
}
