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
import com.netflix.mediaclient.ui.auth.SdkAuthRepository
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.standin.GraphQLApiServer
import com.netflix.standin.SocialApiHandlers
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SocialHarness {
    val context = RuntimeEnvironment.getApplication()
    val server = GraphQLApiServer().apply { start() }
    val social = SocialApiHandlers(server)
    var client = GraphQLClient(server.url())
    var playerId: String? = "p1"
    var userType = UserType.MEMBER
    val userAgent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAgent::class.java)) { _, m, _ ->
        when (m.name) {
            "getCurrentPlayerId" -> playerId
            "getCurrentProfileGuid" -> playerId?.let { "guid-$it" }
            "getUserType" -> userType
            "getNetworkClient", "getGraphQLClient" -> client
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
}

fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
