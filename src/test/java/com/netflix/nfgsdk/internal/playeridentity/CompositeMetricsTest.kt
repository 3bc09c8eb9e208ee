package com.netflix.nfgsdk.internal.playeridentity

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netflix.cl.Logger
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.logging.SdkPlatform
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.service.msl.putMetric as MslAgentImpl
import com.netflix.mediaclient.service.user.NgpConfigCache
import com.netflix.mediaclient.service.user.UserAgentImpl
import com.netflix.mediaclient.service.user.Utilities
import com.netflix.mediaclient.ui.api.SdkUiManager
import com.netflix.mediaclient.util.readCoreStats
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetric as AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.nfgsdk.internal.i.isValid
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import com.netflix.standin.GraphQLApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CompositeMetricsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = GraphQLApiServer()
    private val store = isValid(context, NgpStoreApi(context))
    private lateinit var userAgent: UserAgentImpl

    @Before
    fun setUp() {
        server.start()
        Logger.INSTANCE.init(SdkPlatform())
        val ui = SdkUiManager(Handler(Looper.getMainLooper()))
        val platform = PlatformClientContext(context, ui, store)
        NetflixPlatformProvider.netflixPlatformProperty = platform
        val agents = AgentManager(context).apply {
            register(object : MslAgent() {
                override fun doInit() {}
                override fun isKnownUser(userId: String?) = true
                override fun getEsn() = "esn-1"
            })
        }
        context.getSharedPreferences(MslAgentImpl.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(MslAgentImpl.KEY_ENDPOINT, server.url()).commit()
        userAgent = UserAgentImpl(
            Utilities(platform, Handler(Looper.getMainLooper()), agents),
            NgpConfigCache(context, MslAgentImpl(context)), GraphQLClient(server.url()), ui
        )
    }

    @After
    fun tearDown() {
        server.shutdown()
        NetflixPlatformProvider.netflixPlatformProperty = null
    }

    private fun login(vararg handles: String?) = userAgent.onLogin(
        AccountFields("u1", handles.mapIndexed { i, handle ->
            AccountFields.diff("Profile", AccountFields.getMetric("u${i + 1}", "n$i", null, i == 0, false, "en",
                AccountFields.GamerProfile("g${i + 1}", handle, "c${i + 1}")))
        }, MembershipStatus.CURRENT_MEMBER, "US"),
        "u1", "token-1"
    )

    private fun agent() = CompositeMetrics(context).also { runBlocking { it.initialize(userAgent, store) } }

    private fun events() = ShadowLog.getLogsForTag("nf_log_clv2_SDKPlatform").map { it.msg }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    @Test
    fun getHandleServesAPrefetchedHandleFirstThenFetches() {
        readCoreStats.getMetric(context, "secondAutoHandle", "Nova_12")
        login("Ann#1")
        val agent = agent()

        val served = runBlocking { agent.getHandle() }
        assertEquals(getMetric.Ok, served.diff())
        assertEquals("Nova_12", served.CompositeMetrics())
        assertNull(readCoreStats.diff(context, "secondAutoHandle", null))
        assertTrue(events().any { "ServePlayerAutoGenHandle" in it && "Nova_12" in it })
        assertEquals(0, server.requestCount)

        val fetched = runBlocking { agent.getHandle() }
        assertEquals(1, server.requestCount)
        assertEquals(getMetric.ServerError, fetched.diff())
        assertTrue(events().any { "FetchPlayerAutoGenHandlesError" in it })
    }

    @Test
    fun loginWithProfilesMissingHandlesPrefetchesAtMostMaxPrefetch() {
        login(null, null, null)
        agent()
        waitFor { server.requestCount == 1 }
        Thread.sleep(300)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun noPrefetchWhenFilledSlotsCoverTheProfilesMissingHandles() {
        readCoreStats.getMetric(context, "firstAutoHandle", "Kit_3")
        login("Ann#1", null)
        agent()
        Thread.sleep(300)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun tooltipIsShownOncePerProfileAcrossInstances() {
        login("Ann#1")
        val agent = agent()
        assertTrue(agent.shouldShowTooltip())
        agent.suggestHandleTooltipShown()
        assertFalse(agent.shouldShowTooltip())
        assertFalse(agent().shouldShowTooltip())
    }

    @Test
    fun saveResultLogsTheEndOrTheErrorEvent() {
        login("Ann#1")
        val agent = agent()
        agent.logSaveHandleResult(SetHandleRequest.Result(diff.Ok, SetHandleRequest.SavedHandle("Ann#1")))
        assertTrue(events().any { "SavePlayerHandleEnd" in it && "Ann#1" in it })
        agent.logSaveHandleResult(SetHandleRequest.Result(diff.ServerError, null))
        assertTrue(events().any { "SavePlayerHandleError" in it })
    }
}
