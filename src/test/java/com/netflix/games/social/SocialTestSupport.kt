/*
 * SocialHarness wires the social stack for tests: it starts a GraphQL server, attaches social
 * handlers to it, signs in p1 against its URL and turns on the WebView system feature. The
 * component and service are built lazily, so a test can change the signed-in user or system
 * features before first use. `repo()` builds a fresh SocialRepoImpl on each call. `waitFor` polls
 * a condition while idling the main looper, and fails after its timeout.
 */
package com.netflix.games.social

import android.content.pm.PackageManager
import android.os.Looper
import com.netflix.games.logging.Logger
import com.netflix.games.metrics.MetricsClient
import com.netflix.games.social.db.SocialDatabaseManager
import com.netflix.games.social.ui.SocialDataSourceImpl
import com.netflix.games.social.ui.a.SocialRepoImpl
import com.netflix.mediaclient.service.config.ConfigRepository
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.mediaclient.ui.auth.SdkAuthRepository
import com.netflix.standin.GraphQLApiServer
import com.netflix.standin.SocialApiHandlers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SocialHarness {
    val context = RuntimeEnvironment.getApplication()
    /**
     * The server is started while the harness is constructed, so its URL is ready for `TestUsers`
     * on the next lines.
     */
    val server = GraphQLApiServer().apply { start() }
    val social = SocialApiHandlers(server)
    val users = TestUsers(server.url()).signIn("p1")
    val userAgent = users.userAgent
    val component by lazy { SocialComponent(context, userAgent) }
    val service by lazy {
        // Built on first use, so it sees whatever user state the test set before.
        SocialServiceImpl(context, userAgent, component, MetricsClient(), Logger(), authRepository = SdkAuthRepository(userAgent))
    }

    init {
        // Runs after the property initializers above, because Kotlin runs initializers and init
        // blocks in declaration order.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
    }

    fun repo() = SocialRepoImpl(SocialDataSourceImpl(userAgent, SocialDatabaseManager(context)), ConfigRepository(userAgent.getNetworkClient()), userAgent)
}

fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Throws IllegalStateException with "timed out" once the deadline passes, so a condition
        // that is never met fails after the 10 s default.
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
