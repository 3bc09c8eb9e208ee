package com.netflix.mediaclient.service.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.service.webclient.model.leafs.UserData
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.api.SdkUiManager
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.nfgsdk.internal.i.isValid
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val known = mutableSetOf<String>()
    private val agents = AgentManager(context).apply {
        register(object : MslAgent() {
            override fun doInit() {}
            override fun isKnownUser(userId: String?) = userId in known
            override fun getEsn() = "esn-1"
        })
    }
    private val flows = mutableListOf<Any>()
    private val ui = SdkUiManager(Handler(Looper.getMainLooper())).apply {
        flowListener = object : SdkUiManager.FlowListener {
            override fun onLoginRequired() { flows += "login" }
            override fun onProfileGateRequired(reason: ProfileGateReason) { flows += reason }
        }
    }

    private fun manager() = Utilities(
        PlatformClientContext(context, ui, isValid(context, NgpStoreApi(context))),
        Handler(Looper.getMainLooper()), agents, Dispatchers.Unconfined
    )

    private fun profile(guid: String, primary: Boolean = false, locked: Boolean = false, gamerId: String? = "g-$guid", token: String? = "t-$guid") =
        UserProfileImpl(guid, "name-$guid", null, "handle-$guid", "ucid-$guid", "fr", primary, false, locked, gamerId, token, null)

    private fun user(status: MembershipStatus = MembershipStatus.CURRENT_MEMBER) =
        UserData("""{"userGuid":"p1","membershipStatus":"${status.rawValue}"}""")

    private fun signedIn(vararg profiles: UserProfileImpl, status: MembershipStatus = MembershipStatus.CURRENT_MEMBER) = manager().apply {
        persistUser(user(status))
        setUserProfiles(profiles.toList())
    }

    @Test
    fun loadUserDataRestoresAndActivatesOnlyWhenMslKnowsTheUser() {
        signedIn(profile("p1", primary = true), profile("p2")).profileIdStore.profileId = "p2"

        val unknown = manager().apply { loadUserData() }
        assertEquals("p1", unknown.user?.userGuid)
        assertEquals("name-p2", unknown.findUserProfile("p2")?.profileName)
        assertNull(unknown.currentProfile)
        assertEquals(UserAgent.UserState.NotSignedIn, unknown.userState)

        known += "p2"
        val restored = manager().apply { loadUserData() }
        assertEquals("p2", restored.currentProfile?.profileGuid)
        assertTrue(restored.profileActivated)
        assertEquals(UserAgent.UserState.SignedIn, restored.userState)
        assertTrue(restored.isCurrentProfileReady())
    }

    @Test
    fun restoreLeavesALockedProfileUnactivatedWhileSwitchActivatesIt() {
        val m = signedIn(profile("p1", primary = true), profile("p2", locked = true))
        m.activateProfile("p2", ProfileActivatedSource.restoreProfile)
        assertEquals("p2", m.currentProfile?.profileGuid)
        assertFalse(m.profileActivated)
        assertEquals(UserAgent.UserState.SignedInForceSelectProfile, m.userState)
        assertTrue(m.shouldShowProfileGate())
        assertEquals(ProfileGateReason.checkAccessProfileReselectionRequired, m.getProfileGateReason())

        m.activateProfile("p2", ProfileActivatedSource.switchProfile)
        assertTrue(m.profileActivated)
        assertEquals(UserAgent.UserState.SignedIn, m.userState)
        assertEquals("fr", LanguageStore.from(context).language)
    }

    @Test
    fun updateKeepsGamerCredentialsAndFallsBackToPrimaryWhenCurrentIsDeleted() {
        val m = signedIn(profile("p1", primary = true), profile("p2"))
        m.onProfileDataFetched("p2", m.findUserProfile("p2")!!)

        m.updateUserProfiles(listOf(profile("p1", primary = true), profile("p2", gamerId = null, token = null)))
        assertEquals("g-p2", m.currentProfile?.gamerProfileId)
        assertEquals("t-p2", m.currentProfile?.gamerAccessToken)

        m.updateUserProfiles(listOf(profile("p1", primary = true)))
        assertEquals("p1", m.currentProfile?.profileGuid)
        assertTrue(m.profileActivated)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any>(ProfileGateReason.currentProfileDeletedElsewhere), flows)

        val noUser = manager()
        noUser.updateUserProfiles(listOf(profile("p3")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("login", flows.last())
    }

    @Test
    fun addOrUpdateReplacesByGuidOrAppendsAndGuestDataIsSavedForAGuestPrimaryProfile() {
        val m = signedIn(profile("p1", primary = true), status = MembershipStatus.NON_REGISTERED_MEMBER)
        m.addOrUpdateUserProfile(profile("p2"))
        m.addOrUpdateUserProfile(profile("p1", primary = true, gamerId = "g-new"))
        assertEquals(listOf("p1", "p2"), m.userProfilesSnapshot?.map { it.profileGuid })
        assertEquals("g-new", manager().apply { loadUserData() }.findUserProfile("p1")?.gamerProfileId)

        m.onProfileDataFetched("p1", m.findUserProfile("p1")!!)
        assertEquals("ucid-p1", m.getGuestAccountData().guestId)
        assertEquals("p1", m.getGuestAccountData().sessionKey)
        assertEquals(UserType.GUEST, m.userType)
    }

    @Test
    fun logoutWritesTheSharedLogoutTimeUnlessItCameFromASharedLogout() {
        val shared = context.getSharedPreferences("nf_shared_logout", Context.MODE_PRIVATE)
        val m = signedIn(profile("p1", primary = true))
        m.onLogout(UserAgent.LogoutReason.SharedLogout)
        assertFalse(shared.contains("esn-1"))
        m.onLogout(UserAgent.LogoutReason.UserLogout)
        assertTrue(shared.contains("esn-1"))
        assertNull(m.user)
        assertNull(m.userProfilesSnapshot)
    }
}
