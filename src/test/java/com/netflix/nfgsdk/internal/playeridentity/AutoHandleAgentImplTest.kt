/*
 * Tests AutoHandleAgentImpl against a local GraphQL server whose player-identity handlers are
 * given the prefix "Auto", so server-made handles are expected as Auto_1, Auto_2 and so on. setUp
 * starts the server, builds TestUsers on its URL and installs a PlatformClientContext into
 * NetflixPlatformProvider. Because TestUsers needs the URL, login() can only be used after setUp.
 * Each test logs a user in, builds an initialized agent and checks served handles, the prefetch
 * kept in UserPrefsStore, the server's request count and the tooltip flag. tearDown clears the
 * provider so one test's context does not carry into the next.
 */
package com.netflix.nfgsdk.internal.playeridentity

import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.mediaclient.service.webclient.model.leafs.game.AccountHelper
import com.netflix.mediaclient.util.UserPrefsStore
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.i.PlatformStorage
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import com.netflix.standin.GraphQLApiServer
import com.netflix.standin.PlayerIdentityApiHandlers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoHandleAgentImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = GraphQLApiServer().apply { PlayerIdentityApiHandlers(this, "Auto") }
    private lateinit var users: TestUsers
    private val store = PlatformStorage(context, NgpStoreApi(context))

    @Before
    fun setUp() {
        server.start()
        users = TestUsers(server.url())
        NetflixPlatformProvider.netflixPlatformProperty = PlatformClientContext(context, users.ui, store)
    }

    @After
    fun tearDown() {
        NetflixPlatformProvider.netflixPlatformProperty = null
        server.shutdown()
    }

    /**
     * Builds an account with one profile per argument: profile i gets guid u$i and a gamer profile
     * only when its handle is non-null. The user is then logged in as u0. For example,
     * login("Ann", null) gives u0 with handle Ann and u1 with none, so each null marks a profile
     * without a gamer handle.
     */
    private fun login(vararg handles: String?) = AccountFields("u1", handles.mapIndexed { i, h ->
        AccountFields.ProfileEntry("Profile", AccountFields.Profile("u$i", "n", null, i == 0, false, null, h?.let { AccountFields.GamerProfile("g$i", it, "c") }))
    }, null, "SE").also { users.userAgent.onLogin(it, "u0", "token") }

    /**
     * Each call makes a new agent and blocks until initialize finishes. A second agent() therefore
     * sees only state that earlier agents persisted, which the last tooltip check relies on.
     */
    private fun agent() = AutoHandleAgentImpl(context).also { runBlocking { it.initialize(users.userAgent, store) } }

    @Test
    fun servesPrefetchedHandlesFirstPrefetchesAtMostMaxIntoFreeSlotsAndKeepsTheTooltipShown() {
        // Seeds a prefetched handle before the agent exists. getHandle is expected to serve it
        // first and then clear the key.
        UserPrefsStore.putString(context, "secondAutoHandle", "Nova_12")
        assertTrue(AccountHelper.allHaveGamerProfile(login("Ann")))
        val agent = agent()
        val served = runBlocking { agent.getHandle() }
        assertEquals("Nova_12" to SuggestStatus.Ok, served.handle() to served.status())
        assertNull(UserPrefsStore.getString(context, "secondAutoHandle", null))
        // With the stored handle used up, the next handle is expected from the server as its first
        // suggestion.
        assertEquals("Auto_1", runBlocking { agent.getHandle() }.handle())

        // Three of the four profiles lack a handle, so a background prefetch into firstAutoHandle
        // is expected. The loop polls up to 200 times at 25 ms, about 5 s.
        login("Ann", null, null, null)
        repeat(200) { if (UserPrefsStore.getString(context, "firstAutoHandle", null) == null) Thread.sleep(25) }
        assertEquals("Auto_2", UserPrefsStore.getString(context, "firstAutoHandle", null))
        login("Ann", null)
        Thread.sleep(300)
        // The two requests are the Auto_1 fetch and the Auto_2 prefetch. So initialize and the
        // two-profile login asked for nothing, and the four-profile login prefetched only one
        // handle; the 300 ms wait lets any extra prefetch land before counting.
        assertEquals(2, server.requestCount)

        assertTrue(agent.shouldShowTooltip())
        agent.suggestHandleTooltipShown()
        // A fresh agent reading false shows that the shown state is persisted, not held in one
        // instance.
        assertFalse(agent().shouldShowTooltip())
    }

    @Test
    fun fetchesANewHandleEachTimeAndReportsAGraphQLErrorAsServerError() {
        login("Ann")
        val agent = agent()
        val fetched = List(2) { runBlocking { agent.fetchHandle() } }
        assertEquals(listOf(SuggestStatus.Ok, SuggestStatus.Ok), fetched.map { it.status() })
        // Both fetches succeed with different handles, so each fetchHandle call is expected to get
        // a new handle rather than repeat one.
        assertNotEquals(fetched[0].handle(), fetched[1].handle())

        // Makes upiSuggestHandle answer with an INTERNAL GraphQL error, which fetchHandle should
        // report as ServerError with a null handle.
        server.failWith("upiSuggestHandle", "INTERNAL", 1)
        val failed = runBlocking { agent.fetchHandle() }
        assertEquals(SuggestStatus.ServerError to null, failed.status() to failed.handle())
    }
}
