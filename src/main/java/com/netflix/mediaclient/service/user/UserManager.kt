/*
 * Keeps the signed-in user, its profile list and the current profile in memory and mirrors them to
 * preferences through UserPrefsStore, so loadUserData can rebuild them on a cold start. New data
 * arrives through persistUser, setUserProfiles, updateUserProfiles and onProfileDataFetched, and
 * the last three write the profile list back as JSON. activateProfile picks the current profile
 * from that list and decides whether it counts as activated. userState is derived from
 * currentProfile, profileActivated and the gamer credentials, and it drives the profile-gate
 * checks. onLogout drops the in-memory state, while clearUserData deletes the persisted keys.
 */
package com.netflix.mediaclient.service.user

import android.content.Context
import android.os.Handler
import com.netflix.cl.Logger
import com.netflix.cl.model.event.session.ProfileGuid
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.deviceauth.SharedLogoutStore
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.service.webclient.model.leafs.UserData
import com.netflix.mediaclient.servicemgr.interface_.user.User
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.mediaclient.util.UserDataCleaner
import com.netflix.mediaclient.util.UserPrefsStore
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the signed-in user, its profiles and the current profile, and persists them to local
 * storage.
 */
class UserManager(
    private val platformContext: PlatformClientContext,
    private val handler: Handler,
    private val agentManager: AgentManager,
    override val coroutineContext: CoroutineContext = Dispatchers.IO + CoroutineName("UserManager")
) : CoroutineScope {

    /**
     * Application context used for every preference read and write below.
     */
    private val appContext: Context = platformContext.context
    /**
     * Guest account details written by saveGuestAccountData and the setGuestAccount setters.
     */
    private val guestAccountStorage: GuestAccountStorage =
        GuestAccountStorage.create(platformContext.context)

    /**
     * PINs keyed by a string, read back by getProfilePin using the profile GUID.
     */
    private val profilePinStore: ProfilePinStore = ProfilePinStore(appContext)
    /**
     * Holds the profile id that updateUserProfiles matches against; it is set in loadUserData,
     * onProfileDataFetched and the deleted-profile path, and cleared on logout.
     */
    val profileIdStore: ProfileIdStore = ProfileIdStore(appContext, agentManager)

    var user: User? = null
        private set

    var currentProfile: UserProfile? = null
        private set
    /**
     * Null means the list was never loaded or was dropped on logout, which is not the same as an
     * empty list; activateProfile treats null as an error and clears currentProfile.
     */
    private var userProfiles: MutableList<UserProfile>? = null

    /**
     * Lets a PIN-locked profile count as signed in; only activateProfile sets it to true and only
     * onLogout resets it.
     */
    var profileActivated: Boolean = false
        private set

    /**
     * Read once when the object is built, so later writes to this preference key are not seen
     * through this property.
     */
    val currentProfileId: String? =
        UserPrefsStore.getString(appContext, KEY_USERAGENT_CURRENT_PROFILE_ID, null)

    /**
     * Lazy, so the agent lookup and cast run on first use rather than during construction.
     */
    private val mslAgent: Lazy<MslAgent> = lazy { findMslAgent() }

    /**
     * With no user loaded, the account is treated as a non-member.
     */
    val isNonMember: Boolean
        get() = user?.isNonMember() ?: true

    val userType: UserType?
        get() {
            val currentUser = user
            val status = currentUser?.membershipStatus
            // A missing user or missing membership status both give a null type instead of a
            // default.
            return when {
                status == null -> null
                else -> UserType.fromMembershipStatus(status)
            }
        }

    /**
     * Profiles are parsed before the user, and both come before activation, because
     * activateProfile searches the in-memory profile list.
     */
    fun loadUserData() {
        val userProfilesJson =
            UserPrefsStore.getString(appContext, KEY_USERAGENT_USERPROFILES_DATA, null)
        Log.debugFormat(TAG, "User profiles JSON: %s", userProfilesJson)
        if (userProfilesJson != null) {
            userProfiles = UserProfileJson.parseProfiles(userProfilesJson)
        } else {
            Log.debugFormat(TAG, "User profiles JSON not found!")
        }

        val userJson = UserPrefsStore.getString(appContext, KEY_USERAGENT_USER_DATA, null)
        Log.debugFormat(TAG, "User JSON: %s", userJson)
        if (userJson != null) {
            populateUser(userJson)
        } else {
            Log.debugFormat(TAG, "User JSON not found!")
        }

        val profileId = currentProfileId
        Log.debugFormat(TAG, "Current profile ID: %s, user is logged in.", profileId)
        // If MSL does not know the stored id, the method returns without touching profileIdStore
        // or currentProfile, so on a cold start userState stays NotSignedIn.
        if (!mslAgent.value.isKnownUser(profileId)) {
            Log.debug(TAG, "User is NOT know to MSL! Do NOT activate profile!")
            return
        }
        Log.debug(TAG, "User is known to MSL, check restrictions....")
        // The id is stored before activation so code that reads profileIdStore sees the restored
        // profile.
        profileIdStore.profileId = profileId
        // With restoreProfile, the profile is marked activated only if it is not PIN-locked.
        activateProfile(profileId, ProfileActivatedSource.restoreProfile)
    }

    private fun populateUser(userJson: String) {
        if (Log.isDebugEnabled()) {
            Log.debug(SERVICE_TAG, "populateUser with json $userJson")
        }
        // Blank JSON gives a null user, which replaces any user already held.
        val user =
            if (JsonUtils.isBlank(userJson)) null
            else UserData(userJson).also {
                if (Log.isDebugEnabled()) {
                    Log.debug(SERVICE_TAG, "has user $it")
                }
            }
        this.user = user
    }

    /**
     * Replaces the profile with the same GUID or appends it, then persists the list.
     */
    fun addOrUpdateUserProfile(profile: UserProfile) {
        // Profiles may be added before loadUserData has run, so the cached list is parsed first;
        // otherwise the new profile would be saved alone and the cache overwritten.
        if (userProfiles == null) {
            // During app start up, userProfile list might not exist.
            // We check if the local cache exists here.
            val localCacheContent =
                UserPrefsStore.getString(appContext, KEY_USERAGENT_USERPROFILES_DATA, null)
            if (JsonUtils.isNotBlank(localCacheContent)) {
                userProfiles = UserProfileJson.parseProfiles(localCacheContent)
            }
            // If no valid cache was found, just initialize an empty ArrayList.
            if (userProfiles == null) {
                userProfiles = ArrayList()
            }
        }

        // Linear scan by GUID. For a list [A, B, C] and an incoming B, index stops at 1 and B is
        // replaced in place; an unknown GUID leaves found false and the profile is appended. Only
        // the first match is replaced.
        val profiles = requireNotNull(userProfiles)
        var found = false
        var index = 0
        for (profileItem in profiles) {
            if (JsonUtils.isSameGuid(profileItem.profileGuid, profile.profileGuid)) {
                found = true
                break
            }
            index++
        }
        if (found) {
            userProfiles?.set(index, profile)
        } else {
            userProfiles?.add(profile)
        }
        UserProfileJson.saveProfiles(appContext, userProfiles)
    }

    /**
     * Matches GUIDs with plain equality. It sets currentProfile to the first match, or to null
     * when there is no match or no list.
     */
    fun activateProfile(profileGuid: String?, sourceActivation: ProfileActivatedSource) {
        if (userProfiles == null) {
            currentProfile = null
            Log.error(TAG, "mListOfUserProfiles is null")
        } else {
            for (profile in userProfiles!!) {
                if (profile.profileGuid == profileGuid) {
                    Log.debugFormat(
                        TAG,
                        "profileActivated:: current user profile set to: %s",
                        profileGuid
                    )
                    currentProfile = profile

                    // switchProfile and currentProfileDeleted always activate, and restoreProfile
                    // activates only an unlocked profile. In any other case the flag keeps its
                    // earlier value; it is not reset to false.
                    if ((
                            (sourceActivation == ProfileActivatedSource.switchProfile) ||
                                ((sourceActivation == ProfileActivatedSource.restoreProfile) && (!profile.isProfilePinLocked)) ||
                                (sourceActivation == ProfileActivatedSource.currentProfileDeleted)
                            )
                    ) {
                        Log.debugFormat(
                            TAG,
                            "ProfileActivatedSource is %s, mark current profile as activated",
                            sourceActivation
                        )
                        profileActivated = true
                        // Guest data and the logging session are started only on activation.
                        saveGuestAccountData(currentProfile)
                        Logger.startSession(ProfileGuid(profileGuid))
                    } else {
                        Log.debugFormat(
                            TAG,
                            "%s, keep current profile as NOT activated. Current state: %b",
                            sourceActivation.name,
                            profileActivated
                        )
                    }
                    // The profile's language is applied whether or not the profile was activated.
                    LanguageStore.from(appContext).language = profile.primaryLanguage
                    if (sourceActivation == ProfileActivatedSource.restoreProfile) {
                        Log.debug(TAG, "Re-init existing user on cold start, send check in.")
                        if (profile.isProfilePinLocked) {
                            Log.debug(
                                TAG,
                                "Re-init existing user on cold start, profile is locked."
                            )
                        } else {
                            Log.debug(TAG, "Re-init existing user on cold start, profile is NOT locked.")
                        }
                    } else {
                        Log.debug(TAG, "Login or switch profile, notify others...")
                    }
                    // Returning here skips the fallback below, which clears currentProfile when no
                    // GUID matched.
                    return
                }
            }
            currentProfile = null
            Log.error(TAG, "Activated ProfileId not found in list of user profiles: ")
        }
    }

    private fun saveGuestAccountData(profile: UserProfile?) {
        // Guest data is written only when the profile, the user and the gamer profile id are all
        // present, the membership is NON_REGISTERED_MEMBER, the profile is primary and its GUID
        // equals the user GUID. Every other case falls through to the error log.
        if (!(profile == null || user == null || profile.gamerProfileId == null)) {
            if ((user?.membershipStatus == MembershipStatus.NON_REGISTERED_MEMBER
                        ) && (profile.isPrimaryProfile)
            ) {
                if ((user?.userGuid == profile.profileGuid)) {
                    guestAccountStorage.putGuestAccountData(
                        GuestAccountData(
                            profile.ucid,
                            profile.profileName,
                            profile.avatarUrl,
                            profile.fullHandle,
                            null,
                            profile.profileGuid
                        )
                    )
                    return
                }
            }
        }
        Log.error(TAG, "User profile is null")
    }

    /**
     * A null user is ignored, leaving both the held user and the stored JSON unchanged.
     */
    fun persistUser(user: User?) {
        if (user == null) {
            Log.error(TAG, "new user data is null")
            return
        }
        // set the user object
        this.user = user

        // dump the user object to prefs
        val userJson = user.toString()
        if (Log.isDebugEnabled()) {
            Log.debug(SERVICE_TAG, "persistUser $userJson")
        }
        UserPrefsStore.putString(appContext, KEY_USERAGENT_USER_DATA, userJson)
    }

    /**
     * Replaces the whole list without touching currentProfile or the activation flag. The copy
     * into a mutable list lets addOrUpdateUserProfile edit it later.
     */
    fun setUserProfiles(userProfilesOfTheNewUser: List<UserProfile>?) {
        if (userProfilesOfTheNewUser == null) {
            Log.error(TAG, "new userProfiles data is null")
            return
        }

        // set the userprofiles object
        userProfiles = userProfilesOfTheNewUser.toMutableList()
        Log.debugFormat(
            TAG,
            "UserId for current profile: %s",
            profileIdStore.profileId
        )
        Log.debug(
            TAG,
            "New login there is no need to transfer anything."
        )

        // persist the profiles
        UserProfileJson.saveProfiles(appContext, userProfiles)
    }

    /**
     * Like setUserProfiles, but it also re-resolves the current profile from the new list and
     * handles the case where that profile has disappeared.
     */
    fun updateUserProfiles(userProfilesOfTheNewUser: List<UserProfile>?) {
        if (userProfilesOfTheNewUser == null) {
            Log.error(TAG, "new userProfiles data is null")
            return
        }

        // set the userprofiles object
        userProfiles = userProfilesOfTheNewUser.toMutableList()

        Log.debugFormat(
            TAG,
            "UserId for current profile: %s",
            profileIdStore.profileId
        )
        var profileDeleted = true
        for (profile in userProfilesOfTheNewUser) {
            // The match uses the stored profile id rather than currentProfile, so it still works
            // when currentProfile is null.
            if (profile.profileGuid != null && profile.profileGuid == profileIdStore.profileId) {
                Log.debugFormat(
                    TAG,
                    "Current profile found: %s",
                    profile
                )
                // keep the current profile's game profile ID and game access token if the fetched profile does not have them
                val gamerProfileId = currentProfile?.gamerProfileId
                val gamerAccessToken = currentProfile?.gamerAccessToken
                if (profile.gamerProfileId != null) {
                    Log.debugFormat(
                        TAG,
                        "New current profile game profile ID: %s",
                        profile.gamerProfileId
                    )
                } else {
                    Log.debugFormat(
                        TAG,
                        "Saving current profile game profile ID: %s",
                        gamerProfileId
                    )
                    profile.gamerProfileId = gamerProfileId
                }
                if (profile.gamerAccessToken != null) {
                    Log.debugFormat(
                        TAG,
                        "New current profile game access Token: %s",
                        REDACTED
                    )
                } else {
                    Log.debugFormat(
                        TAG,
                        "Saving current profile game access Token: %s",
                        if (gamerAccessToken != null) REDACTED else null
                    )
                    profile.gamerAccessToken = gamerAccessToken
                }
                currentProfile = profile
                profileDeleted = false
                break
            }
        }
        // profileDeleted stays true when no profile in the new list has the stored id, and also
        // when that id is null.
        if (profileDeleted) {
            // The current profile no longer exists on the account.
            val currentUser = user
            if (currentUser == null) {
                Log.debugFormat(
                    TAG,
                    "handleCurrentProfileDeleted User not found."
                )
                // Launched on this scope, which uses the IO dispatcher by default, so this method
                // returns before the UI flow runs.
                launch {
                    platformContext.sdkUiApi.completeLoginPasswordUIFlow()
                }
            } else {
                Log.warnFormat(
                    TAG,
                    "Current profile is deleted from account: %s",
                    currentProfile
                )
                Log.debugFormat(
                    TAG,
                    "Switch to primary profile as for login: %s",
                    currentUser.userGuid
                )
                // The user GUID becomes the profile id. activateProfile then looks it up in the
                // list that was just stored.
                profileIdStore.profileId = currentUser.userGuid
                Log.debugFormat(
                    TAG,
                    "After:: MSLUserCredentialRegistry getUserId: %s ",
                    profileIdStore.profileId
                )
                // currentProfileDeleted always sets profileActivated when the GUID is found.
                activateProfile(
                    profileIdStore.profileId,
                    ProfileActivatedSource.currentProfileDeleted
                )
                Log.debug(
                    TAG,
                    "Display profile gate, so user can select profile they want"
                )
                // Runs asynchronously like the login flow above, after the profiles are saved or
                // during the save.
                launch {
                    platformContext.sdkUiApi.completeShowProfileGateFlow(ProfileGateReason.currentProfileDeletedElsewhere)
                }
            }
        }
        // Use local cache so that we cold launch into the correct state
        UserProfileJson.saveProfiles(appContext, userProfiles)
    }

    /**
     * The gate shows when a signed-in profile is incomplete or the state already forces profile
     * selection. For example, an activated profile that lacks a gamer access token gives
     * SignedInForceSelectProfile, so the gate shows.
     */
    fun shouldShowProfileGate(): Boolean {
        return (userState == UserAgent.UserState.SignedIn && UserProfileJson.isProfileIncomplete(
            currentProfile
        )) || (userState ==
            UserAgent.UserState.SignedInForceSelectProfile)
    }

    /**
     * True only for SignedIn with a complete profile, which is the reverse of the first branch of
     * shouldShowProfileGate.
     */
    fun isCurrentProfileReady(): Boolean =
        userState == UserAgent.UserState.SignedIn &&
            !UserProfileJson.isProfileIncomplete(currentProfile)

    /**
     * A PIN-locked current profile wins. Otherwise the reason is incompleteness or, failing that,
     * unknown. An unlocked profile gives null from the let block, so the elvis branch decides.
     */
    fun getProfileGateReason(): ProfileGateReason =
        currentProfile?.let {
            if (it.isProfilePinLocked) ProfileGateReason.checkAccessProfileReselectionRequired
            else null
        } ?: if (UserProfileJson.isProfileIncomplete(currentProfile)) {
            ProfileGateReason.currentProfileIncomplete
        } else {
            ProfileGateReason.unknown
        }

    /**
     * With no current profile, the result is false and MSL is not consulted.
     */
    fun isCurrentProfileKnownToMsl(): Boolean =
        currentProfile?.let { mslAgent.value.isKnownUser(it.profileGuid) } ?: false

    fun getGuestAccountData(): GuestAccountData = guestAccountStorage.guestAccountData

    val userProfilesSnapshot: List<UserProfile>?
        // No defensive copy is made.
        get() = userProfiles

    /**
     * A blank GUID returns null without scanning. Otherwise the first profile whose GUID is
     * exactly equal is returned.
     */
    fun findUserProfile(profileGuid: String?): UserProfile? {
        userProfiles?.apply {
            if (!JsonUtils.isBlank(profileGuid)) {
                forEach {
                    if (profileGuid == it.profileGuid) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * No profile gives NotSignedIn. An unlocked or already activated profile gives SignedIn only
     * when both gamer id and token are set, and otherwise SignedInForceSelectProfile. A locked,
     * non-activated profile always forces selection.
     */
    val userState: UserAgent.UserState
        get() {
            val currProfile = currentProfile ?: return UserAgent.UserState.NotSignedIn
            if (!currProfile.isProfilePinLocked || profileActivated) {
                return (
                    when {
                        (
                            (currProfile.gamerProfileId != null) &&
                                (currProfile.gamerAccessToken != null)
                            ) ->
                            UserAgent.UserState.SignedIn
                        else ->
                            UserAgent.UserState.SignedInForceSelectProfile
                    }
                    )
            }
            return UserAgent.UserState.SignedInForceSelectProfile
        }

    /**
     * The order matters: the id is stored first, then the list is updated and saved, and then
     * activateProfile finds the profile by its own GUID and marks it activated through
     * switchProfile.
     */
    fun onProfileDataFetched(profileGuid: String?, profile: UserProfile) {
        profileIdStore.profileId = profileGuid
        Log.debugFormat(
            TAG,
            "handleProfileDataFetched:: new profile %s, update...",
            profileGuid
        )
        addOrUpdateUserProfile(profile)
        Log.debugFormat(
            TAG,
            "handleProfileDataFetched:: set language to %s ",
            profile.primaryLanguage
        )
        LanguageStore.from(appContext).language = profile.primaryLanguage
        // activateProfile sets currentProfile again; this assignment matters only if the GUID
        // lookup fails, because that path clears currentProfile.
        currentProfile = profile
        Log.debugFormat(TAG, "Set new profile %s", profile)

        activateProfile(profile.profileGuid, ProfileActivatedSource.switchProfile)
    }

    /**
     * Only the persisted keys and the logged-in flag are removed; the in-memory fields are left as
     * they are, which onLogout handles separately.
     */
    fun clearUserData() {
        UserDataCleaner(appContext).apply {
            addKey(KEY_USERAGENT_USERPROFILES_DATA)
            addKey(KEY_USERAGENT_USER_DATA)
            addKey(KEY_USERAGENT_CURRENT_PROFILE_ID)
            addFlag(KEY_USER_STATUS_LOGGED_IN)
        }.commit()
    }

    /**
     * Clears the in-memory state and the profile id, but not the preferences written by
     * persistUser or saveProfiles.
     */
    fun onLogout(logoutReason: UserAgent.LogoutReason) {
        Log.debugFormat(
            TAG,
            "onLogout:: %s",
            logoutReason
        )

        profileIdStore.clear()
        currentProfile = null
        userProfiles = null
        user = null

        profileActivated = false

        // A logout caused by a shared logout does not record a new shared logout time. Every other
        // reason writes one under the agent manager's credential key.
        if (logoutReason == UserAgent.LogoutReason.SharedLogout) {
            Log.debug(
                TAG,
                "onLogout:: not writing shared logout time"
            )
        } else {
            Log.debug(
                TAG,
                "onLogout:: updating shared logout time."
            )
            SharedLogoutStore.write(agentManager.credentialKey, appContext)
        }
    }

    val packageName: String
        get() = appContext.packageName

    fun storeProfilePin(key: String, pin: String?) {
        profilePinStore.put(key, pin)
    }

    /**
     * A stored PIN is returned only for a PIN-locked profile. Unlocked profiles always get null.
     */
    fun getProfilePin(profile: UserProfile): String? =
        if (profile.isProfilePinLocked) {
            profilePinStore.get(profile.profileGuid)
        } else {
            null
        }

    /**
     * A null key is ignored and the existing stored id is kept.
     */
    fun setGuestAccountId(key: String?) {
        key?.also { guestAccountStorage.guestId = it }
    }

    /**
     * A null key is ignored and the existing stored key is kept.
     */
    fun setGuestAccountKey(key: String?) {
        key?.also { guestAccountStorage.guestKey = it }
    }

    fun setGuestAccountActive(active: Boolean) {
        guestAccountStorage.setActive(active)
    }

    fun setGuestAccountDefault(isDefault: Boolean) {
        guestAccountStorage.setDefault(isDefault)
    }

    private fun findMslAgent(): MslAgent = agentManager.getAgent("MSLAgent") as MslAgent

    companion object {
        private const val TAG = "nf_userAgent_manager"
        private const val SERVICE_TAG = "nf_service_user_agent"
        private const val KEY_USERAGENT_USERPROFILES_DATA = "useragent_userprofiles_data"
        private const val KEY_USERAGENT_USER_DATA = "useragent_user_data"
        private const val KEY_USERAGENT_CURRENT_PROFILE_ID = "useragent_current_profile_id"
        private const val KEY_USER_STATUS_LOGGED_IN = "nf_user_status_loggedin"
        private const val REDACTED = "<redacted>"
    }
}
