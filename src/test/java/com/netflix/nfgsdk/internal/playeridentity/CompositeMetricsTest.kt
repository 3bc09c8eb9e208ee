package com.netflix.nfgsdk.internal.playeridentity

import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.mediaclient.service.webclient.model.leafs.game.AccountHelper
import com.netflix.mediaclient.util.readCoreStats
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetric as Account
import com.netflix.nfgsdk.internal.i.isValid
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import com.netflix.standin.GraphQLApiServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompositeMetricsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun servesPrefetchedHandlesFirstPrefetchesAtMostMaxIntoFreeSlotsAndKeepsTheTooltipShown() {
        val server = GraphQLApiServer().apply {
            addHandler("upiSuggestHandle") { JSONObject().put("ngpPlayer_suggestHandle", JSONObject()
                .put("__typename", "NGPPlayer_SuggestedHandle").put("handle", "Auto_$requestCount").put("nextAvailableAfterMillis", 0)) }
            start()
        }
        val users = TestUsers(server.url())
        val store = isValid(context, NgpStoreApi(context))
        NetflixPlatformProvider.netflixPlatformProperty = PlatformClientContext(context, users.ui, store)
        fun login(vararg handles: String?) = Account("u1", handles.mapIndexed { i, h ->
            Account.diff("Profile", Account.getMetric("u$i", "n", null, i == 0, false, null, h?.let { Account.GamerProfile("g$i", it, "c") }))
        }, null, "SE").also { users.userAgent.onLogin(it, "u0", "token") }
        fun agent() = CompositeMetrics(context).also { runBlocking { it.initialize(users.userAgent, store) } }

        readCoreStats.getMetric(context, "secondAutoHandle", "Nova_12")
        assertTrue(AccountHelper.allHaveSet(login("Ann")))
        val agent = agent()
        val served = runBlocking { agent.getHandle() }
        assertEquals("Nova_12" to getMetric.Ok, served.CompositeMetrics() to served.diff())
        assertNull(readCoreStats.diff(context, "secondAutoHandle", null))
        assertEquals("Auto_1", runBlocking { agent.getHandle() }.CompositeMetrics())

        login("Ann", null, null, null)
        repeat(200) { if (readCoreStats.diff(context, "firstAutoHandle", null) == null) Thread.sleep(25) }
        assertEquals("Auto_2", readCoreStats.diff(context, "firstAutoHandle", null))
        login("Ann", null)
        Thread.sleep(300)
        assertEquals(2, server.requestCount)

        assertTrue(agent.shouldShowTooltip())
        agent.suggestHandleTooltipShown()
        assertFalse(agent().shouldShowTooltip())
        NetflixPlatformProvider.netflixPlatformProperty = null
        server.shutdown()
    }
}
