package com.netflix.nfgsdk.internal.playeridentity

import android.os.Handler
import android.os.Looper
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.service.msl.putMetric as MslAgentImpl
import com.netflix.mediaclient.service.user.NgpConfigCache
import com.netflix.mediaclient.service.user.UserAgentImpl
import com.netflix.mediaclient.service.user.Utilities
import com.netflix.mediaclient.service.webclient.model.leafs.game.AccountHelper
import com.netflix.mediaclient.ui.api.SdkUiManager
import com.netflix.mediaclient.util.readCoreStats
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetric as Account
import com.netflix.nfgsdk.internal.i.isValid
import com.netflix.standin.GraphQLApiServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CompositeMetricsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun servesPrefetchedHandlesFirstAndPrefetchesAtMostMaxIntoFreeSlots() {
        val server = GraphQLApiServer().apply { start() }
        val ui = SdkUiManager(Handler(Looper.getMainLooper()))
        val store = isValid(context, null)
        val agents = AgentManager(context).apply {
            register(object : MslAgent() {
                override fun doInit() {}
                override fun isKnownUser(userId: String?) = false
                override fun getEsn() = "esn"
            })
        }
        val user = UserAgentImpl(Utilities(PlatformClientContext(context, ui, store), Handler(Looper.getMainLooper()), agents),
            NgpConfigCache(context, MslAgentImpl(context)), GraphQLClient(server.url()), ui)
        fun login(vararg handles: String?) = Account("u1", handles.mapIndexed { i, h ->
            Account.diff("Profile", Account.getMetric("u$i", "n", null, i == 0, false, null, h?.let { Account.GamerProfile("g$i", it, "c") }))
        }, null, "SE").also { user.onLogin(it, "u0", "token") }

        readCoreStats.getMetric(context, "secondAutoHandle", "Nova_12")
        assertTrue(AccountHelper.allHaveSet(login("Ann")))
        val agent = CompositeMetrics(context).also { runBlocking { it.initialize(user, store) } }
        val served = runBlocking { agent.getHandle() }
        assertEquals("Nova_12" to getMetric.Ok, served.CompositeMetrics() to served.diff())
        assertNull(readCoreStats.diff(context, "secondAutoHandle", null))
        assertEquals(getMetric.ServerError, runBlocking { agent.getHandle() }.diff())
        assertEquals(1, server.requestCount)

        readCoreStats.getMetric(context, "firstAutoHandle", "Kit_3")
        assertFalse(AccountHelper.allHaveSet(login("Ann", null)))
        Thread.sleep(300)
        assertEquals(1, server.requestCount)
        login("Ann", null, null, null)
        Thread.sleep(500)
        assertEquals(2, server.requestCount)
        server.shutdown()
    }
}
