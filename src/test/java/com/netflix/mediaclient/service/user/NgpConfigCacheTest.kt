/*
 * Tests how the login-configuration cache answers callbacks across a sequence of fetches. The
 * secure-message agent is started through the agent manager, and the test waits until it is ready.
 * Results pile up in versions and failures across all the steps, so each step's assertions depend
 * on the counts left by the steps before it. waitFor runs queued main-looper tasks until a
 * condition holds, which is how callbacks posted there are delivered.
 */
package com.netflix.mediaclient.service.user

import android.content.Context
import android.os.Looper
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.Agent
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.AgentReadyListener
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.standin.SecureMessageServer
import com.netflix.standin.UserConfigHandlers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NgpConfigCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val versions = mutableListOf<String?>()
    private val failures = mutableListOf<Status>()
    private val callback = object : UserAgent.NgpLoginConfigCallback {
        override fun onLoginConfigSuccess(data: NgpLoginConfigurationQuery.Data) { versions += data.ngpLoginConfiguration?.signupFlow?.apiVersion }
        override fun onLoginConfigFail(status: Status) { failures += status }
    }

    /**
     * Runs main-looper tasks between checks so callbacks posted there are delivered. check throws
     * IllegalStateException once 15 seconds have passed.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    @Test
    fun freshAnswersAtOnceStaleWaitsAndAFailedFetchFallsBackOrReportsTheError() {
        val server = SecureMessageServer().apply { start() }
        val handlers = UserConfigHandlers(server).apply { setConfiguration("IN_TRIAL", "v1") }
        // The endpoint must be stored before MslAgentImpl is built so the agent talks to this
        // server.
        context.getSharedPreferences(MslAgentImpl.SETTINGS, Context.MODE_PRIVATE).edit().putString(MslAgentImpl.KEY_ENDPOINT, server.url()).commit()
        val msl = MslAgentImpl(context)
        var ready = false
        // The agent is registered and started through the manager; onReady flips ready, and
        // nothing is fetched before it.
        AgentManager(context).apply { register(msl); start() }.whenAgentReady(MslAgentImpl::class.java, object : AgentReadyListener {
            override fun onReady(agent: Agent) { ready = true }
            override fun onFailed() {}
        })
        waitFor { ready }

        // Makes the next NgpLoginConfiguration request fail. With no value stored yet, the
        // callback receives a failure rather than a version.
        handlers.fail("NgpLoginConfiguration", 1)
        NgpConfigCache(context, msl).getLoginConfig(callback)
        waitFor { failures.size == 1 }

        val cache = NgpConfigCache(context, msl)
        cache.getLoginConfig(callback)
        cache.getLoginConfig(callback)
        // Neither call is answered synchronously because this instance holds no value yet.
        assertTrue(versions.isEmpty())
        waitFor { versions.size == 2 }
        // Two calls produced two requests, so calls made while a fetch is pending are not merged.
        assertEquals(2, handlers.requestCount)

        handlers.setConfiguration("IN_TRIAL", "v2")
        cache.getLoginConfig(callback)
        // The instance answers at once with the v1 it already holds, even though the server now
        // has v2. A third request still goes out, as the following wait shows.
        assertEquals(listOf("v1", "v1", "v1"), versions)
        waitFor { handlers.requestCount == 3 }

        NgpConfigCache(context, msl).getLoginConfig(callback)
        // A new instance does not answer synchronously. It waits for its own fetch, which brings
        // v2.
        assertEquals(3, versions.size)
        waitFor { versions.size == 4 }
        assertEquals("v2", versions[3])

        handlers.fail("NgpLoginConfiguration", 1)
        // The failed fetch is answered with the stored v2, and no failure is added, so failures
        // stays at 1.
        NgpConfigCache(context, msl).getLoginConfig(callback)
        waitFor { versions.size == 5 }
        assertEquals("v2", versions[4])
        assertEquals(1, failures.size)
        server.shutdown()
    }
}
