package com.netflix.mediaclient.service.user

import android.content.Context
import android.os.Looper
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.msl.putMetric
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation
import com.netflix.standin.SecureMessageServer
import com.netflix.standin.UserConfigHandlers
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NgpConfigCacheTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = SecureMessageServer()
    private val handlers = UserConfigHandlers(server)
    private lateinit var msl: putMetric

    private class Login : UserAgent.NgpLoginConfigCallback {
        val versions = mutableListOf<String?>()
        val failures = mutableListOf<Status>()
        override fun onLoginConfigSuccess(data: NgpLoginConfigurationQuery.Data) {
            versions += data.putMetric()?.set()?.diff()
        }
        override fun onLoginConfigFail(status: Status) { failures += status }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    @Before
    fun setUp() {
        server.start()
        handlers.setConfiguration("IN_TRIAL", "v2")
        handlers.addCountry("SE", "Sweden")
        context.getSharedPreferences(putMetric.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(putMetric.KEY_ENDPOINT, server.url()).commit()
        msl = putMetric(context)
        AgentManager(context).apply { register(msl); start() }
        waitFor { msl.isReady }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun callersWaitForOneFetchThenAFreshResponseAnswersAtOnceAndIsRefreshed() {
        val cache = NgpConfigCache(context, msl)
        val first = Login()
        val second = Login()
        cache.getLoginConfig(first)
        cache.getLoginConfig(second)
        assertTrue(first.versions.isEmpty())
        waitFor { first.versions.isNotEmpty() && second.versions.isNotEmpty() }
        assertEquals(1, handlers.requestCount)
        assertEquals(listOf<String?>("v2"), second.versions)

        handlers.setConfiguration("IN_TRIAL", "v3")
        val fresh = Login()
        cache.getLoginConfig(fresh)
        assertEquals(listOf<String?>("v2"), fresh.versions)
        waitFor { handlers.requestCount == 2 }
        waitFor { Login().also(cache::getLoginConfig).versions == listOf<String?>("v3") }
    }

    @Test
    fun staleStoredResponseWaitsForTheFetchAndAFailedFetchFallsBackToIt() {
        val stored = Login()
        NgpConfigCache(context, msl).getLoginConfig(stored)
        waitFor { stored.versions.isNotEmpty() }

        handlers.setConfiguration("ELIGIBLE", "v4")
        val stale = Login()
        NgpConfigCache(context, msl).getLoginConfig(stale)
        assertTrue(stale.versions.isEmpty())
        waitFor { stale.versions.isNotEmpty() }
        assertEquals("v4", stale.versions[0])

        handlers.fail("NgpLoginConfiguration", 1)
        val fallback = Login()
        NgpConfigCache(context, msl).getLoginConfig(fallback)
        waitFor { fallback.versions.isNotEmpty() }
        assertEquals(listOf<String?>("v4"), fallback.versions)
        assertTrue(fallback.failures.isEmpty())
    }

    @Test
    fun failedFetchWithNothingStoredReportsTheErrorAndClearCacheDropsStoredResponses() {
        val cache = NgpConfigCache(context, msl)
        val failures = mutableListOf<Status>()
        val tokens = mutableListOf<String?>()
        val callback = object : UserAgent.NgpRegistrationConfigCallback {
            override fun set(data: NgpRegistrationConfigurationMutation.Data) {
                tokens += data.putMetric()?.signupFlowState?.flowStateToken
            }
            override fun putMetric(status: Status) { failures += status }
        }
        handlers.fail("NgpRegistrationConfiguration", 1)
        cache.getRegistrationConfig(callback)
        waitFor { failures.size == 1 }
        cache.getRegistrationConfig(callback)
        waitFor { tokens.size == 1 }
        assertTrue(tokens[0]!!.startsWith("registration."))

        val upgrades = mutableListOf<NgpAccountUpgradeMutation.Data>()
        val upgradeFailures = mutableListOf<Status>()
        val upgrade = object : UserAgent.NgpAccountUpgradeConfigCallback {
            override fun set(data: NgpAccountUpgradeMutation.Data) { upgrades += data }
            override fun putMetric(status: Status) { upgradeFailures += status }
        }
        cache.getAccountUpgradeConfig(upgrade)
        waitFor { upgrades.size == 1 }

        cache.clearCache()
        handlers.fail("NgpRegistrationConfiguration", 1)
        handlers.fail("NgpAccountUpgrade", 1)
        cache.getRegistrationConfig(callback)
        cache.getAccountUpgradeConfig(upgrade)
        waitFor { failures.size == 2 && upgradeFailures.size == 1 }
    }
}
