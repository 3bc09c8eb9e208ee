package com.netflix.mediaclient.service.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.mediaclient.ui.api.SdkUiManager
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.nfgsdk.internal.i.PlatformStorage
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import org.robolectric.RuntimeEnvironment

/**
 * The SDK's own user agent, built and joined as the SDK's start does, for tests: its GraphQL client
 * talks to [apiUrl]; with [secureMessageUrl] the secure-message agent is pointed there and started.
 */
class TestUsers(apiUrl: String = "http://localhost:9/", secureMessageUrl: String? = null) {
    private val context = RuntimeEnvironment.getApplication()
    private val handler = Handler(Looper.getMainLooper())
    val ui = SdkUiManager(handler)
    val msl: MslAgentImpl
    val manager: UserManager
    val userAgent: UserAgentImpl

    init {
        secureMessageUrl?.let {
            context.getSharedPreferences(MslAgentImpl.SETTINGS, Context.MODE_PRIVATE).edit().putString(MslAgentImpl.KEY_ENDPOINT, it).commit()
        }
        msl = MslAgentImpl(context)
        val agents = AgentManager(context).apply { register(msl); if (secureMessageUrl != null) start() }
        manager = UserManager(PlatformClientContext(context, ui, PlatformStorage(context, NgpStoreApi(context))), handler, agents)
        userAgent = UserAgentImpl(manager, NgpConfigCache(context, msl), GraphQLClient(apiUrl), ui)
    }

    /**
     * Signs in an account whose profiles have these GUIDs (each profile's player id is its GUID; the
     * first is the primary one) and makes the first profile current.
     */
    fun signIn(vararg guids: String, status: MembershipStatus = MembershipStatus.CURRENT_MEMBER) = apply {
        userAgent.onLogin(AccountFields(guids[0], guids.mapIndexed { i, guid ->
            AccountFields.ProfileEntry("Profile", AccountFields.Profile(guid, guid, null, i == 0, false, null, AccountFields.GamerProfile(guid, "${guid}_1", "c")))
        }, status, "US"), guids[0], "access-token")
    }

    /** Switches to another profile of the signed-in account, as the user manager does for a profile picked. */
    fun switchTo(guid: String) = manager.onProfileDataFetched(guid, manager.findUserProfile(guid)!!)

    /** Signs the user out, leaving no current profile. */
    fun signOut() = userAgent.logout(UserAgent.LogoutReason.UserLogout)
}
