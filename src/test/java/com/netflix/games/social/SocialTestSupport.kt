package com.netflix.games.social

import android.content.pm.PackageManager
import android.os.Looper
import com.netflix.games.logging.Logger
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.social.db.SocialDatabaseManager
import com.netflix.games.social.ui.SocialDataSourceImpl
import com.netflix.games.social.ui.a.SocialRepoImpl
import com.netflix.mediaclient.service.config.ConfigRepository
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.user.UserType
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.api.SocialPanels
import com.netflix.mediaclient.ui.api.UiManager
import com.netflix.mediaclient.ui.auth.SdkAuthRepository
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.standin.GraphQLApiServer
import com.netflix.standin.SocialApiHandlers
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The GraphQL stand-in with the social handlers, a user agent whose state the test sets, and the parts over them. */
class SocialHarness {
    val context = RuntimeEnvironment.getApplication()
    val server = GraphQLApiServer().apply { start() }
    val social = SocialApiHandlers(server)
    var client = GraphQLClient(server.url())
    var playerId: String? = "p1"
    var userType: UserType? = UserType.MEMBER
    var hasProfile = true
    var clientFailure: RuntimeException? = null
    var panels: SocialPanels? = null

    private val profile = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserProfile::class.java)) { _, _, _ -> null } as UserProfile

    val userAgent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAgent::class.java)) { _, m, _ ->
        when (m.name) {
            "getCurrentPlayerId" -> playerId
            "getCurrentProfileGuid" -> playerId?.let { "guid-$it" }
            "getCurrentProfile" -> if (hasProfile) profile else null
            "getUserType" -> userType
            "getNetworkClient", "getGraphQLClient" -> clientFailure?.let { throw it } ?: client
            "getUiManager" -> object : UiManager {
                override fun getSocialPanels() = panels!!
            }
            else -> null
        }
    } as UserAgent

    val component by lazy { SocialComponent(context, userAgent) }
    val service by lazy {
        SocialServiceImpl(context, userAgent, component, MetricsClient(), Logger(), authRepository = SdkAuthRepository(userAgent))
    }

    init {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
    }

    fun repo() = SocialRepoImpl(SocialDataSourceImpl(userAgent, SocialDatabaseManager(context)), ConfigRepository(client), userAgent)

    fun shutdown() = server.shutdown()
}

/** Runs the main looper until [done] holds, for up to [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
