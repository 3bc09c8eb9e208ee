/*
 * Tests how the user manager restores, switches and falls back on the current profile. Each
 * manager() call builds a fresh manager over the same app storage, so a user persisted by one
 * manager is read by the next. signedIn persists a user with primary guid p1 and sets the given
 * profiles. Profile-gate requests reach the gates list through the UI manager's flow listener only
 * after the main looper is idled.
 */
package com.netflix.mediaclient.service.user

import android.os.Handler
import android.os.Looper
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.mediaclient.service.webclient.model.leafs.UserData
import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl
import com.netflix.mediaclient.ui.api.ProfileGateReason
import com.netflix.mediaclient.ui.api.SdkUiManager
import com.netflix.msl.client.MslStore
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.i.PlatformStorage
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val gates = mutableListOf<ProfileGateReason>()
    private val ui = SdkUiManager(Handler(Looper.getMainLooper())).apply {
        flowListener = object : SdkUiManager.FlowListener {
            override fun onLoginRequired() {}
            override fun onProfileGateRequired(reason: ProfileGateReason) { gates += reason }
        }
    }

    /**
     * Dispatchers.Unconfined starts launched coroutines in the calling thread, so results can be
     * asserted right after each call.
     */
    private fun manager() = UserManager(PlatformClientContext(context, ui, PlatformStorage(context, null)), Handler(Looper.getMainLooper()),
        AgentManager(context).apply { register(MslAgentImpl(context)) }, Dispatchers.Unconfined)

    /**
     * Only p1 is primary. The token defaults to "t-" plus the guid, and passing null leaves the
     * profile without one.
     */
    private fun profile(guid: String, locked: Boolean = false, token: String? = "t-$guid") =
        UserProfileImpl(guid, null, null, "h-$guid", "c", null, guid == "p1", false, locked, "g-$guid", token, null)

    private fun signedIn(vararg profiles: UserProfileImpl) = manager().apply {
        persistUser(UserData("""{"userGuid":"p1","membershipStatus":"CURRENT_MEMBER"}"""))
        setUserProfiles(profiles.toList())
    }

    @Test
    fun loadUserDataActivatesTheStoredProfileOnlyWhenMslKnowsTheUser() {
        // Stores p2 as the profile that loadUserData should try to restore.
        signedIn(profile("p1"), profile("p2")).profileIdStore.profileId = "p2"
        // The secure-message store has no user id token for p2 yet, so loading keeps the user but
        // leaves the state NotSignedIn.
        val unknown = manager().apply { loadUserData() }
        assertEquals("p1", unknown.user?.userGuid)
        assertEquals(UserAgent.UserState.NotSignedIn, unknown.userState)
        // Once the secure-message store holds a user id token for p2, a new manager's load makes
        // p2 current and ready.
        MslStore(context).addUserIdToken("p2", "user-id-token")
        val restored = manager().apply { loadUserData() }
        assertEquals("p2", restored.currentProfile?.profileGuid)
        assertTrue(restored.isCurrentProfileReady())
    }

    @Test
    fun restoreSkipsALockedProfileSwitchActivatesAndADeletedCurrentFallsBackToThePrimary() {
        val m = signedIn(profile("p1"), profile("p2", locked = true))
        // Restoring a locked profile does not activate it. The state forces a profile pick, with
        // the reselection-required gate reason.
        m.activateProfile("p2", ProfileActivatedSource.restoreProfile)
        assertEquals(UserAgent.UserState.SignedInForceSelectProfile, m.userState)
        assertEquals(ProfileGateReason.checkAccessProfileReselectionRequired, m.getProfileGateReason())
        // Passing p2's fetched data, as happens when the profile is picked, activates it and signs
        // the user in.
        m.onProfileDataFetched("p2", m.findUserProfile("p2")!!)
        assertEquals(UserAgent.UserState.SignedIn, m.userState)
        // An update whose p2 entry has no token keeps the current profile's earlier token.
        m.updateUserProfiles(listOf(profile("p1"), profile("p2", token = null)))
        assertEquals("t-p2", m.currentProfile?.gamerAccessToken)
        // When the current p2 disappears from the list, the primary p1 becomes current and is
        // activated.
        m.updateUserProfiles(listOf(profile("p1")))
        assertEquals("p1", m.currentProfile?.profileGuid)
        assertTrue(m.profileActivated)
        // Delivers posted gate requests. Only the deleted-elsewhere reason appears, so the locked
        // restore posted none to the listener.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ProfileGateReason.currentProfileDeletedElsewhere), gates)
    }
}
