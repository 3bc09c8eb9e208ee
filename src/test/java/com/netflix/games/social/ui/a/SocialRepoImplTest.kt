package com.netflix.games.social.ui.a

import com.netflix.games.social.SocialHarness
import com.netflix.games.social.data.UserInfo
import com.netflix.games.social.ui.models.Friend
import com.netflix.games.social.ui.models.OnlineStatus
import com.netflix.games.social.ui.models.OnlineVisibilitySetting
import com.netflix.mediaclient.service.data.metrics.MetricEvent
import com.netflix.standin.SocialApiHandlers.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialRepoImplTest {
    private val h = SocialHarness().apply {
        listOf("a" to true, "b" to false, "c" to true, "d" to false).forEach { (id, online) ->
            social.addPlayer(id, id.uppercase(), online, false)
        }
    }
    private val repo = h.repo()

    @After
    fun tearDown() = h.shutdown()

    @Test
    fun friendOperationsAndQueriesGoToTheDataSource() = runBlocking {
        h.social.addToList(INCOMING_REQUESTS, "a")
        h.social.addToList(INCOMING_REQUESTS, "b")
        repo.acceptFriendRequest("a")
        repo.declineFriendRequest("b")
        repo.sendFriendRequest("c")
        repo.sendFriendRequest("d")
        repo.cancelFriendRequest("d")
        repo.blockUser("b")
        assertEquals(setOf("a"), h.social.list(FRIENDS))
        assertEquals(setOf("c"), h.social.list(OUTGOING_REQUESTS))
        assertEquals(setOf("b"), h.social.list(BLOCKS))
        assertEquals(-6109, repo.removeFriend("c").error?.code)

        assertEquals(listOf(Friend("a", "A", OnlineStatus.Available)), repo.fetchFriends().data)
        assertEquals(listOf("d"), repo.fetchSuggestions().data!!.map { it.userId })
        assertEquals(UserInfo("d", "D"), repo.getUser("d").data)
    }

    @Test
    fun metricCountIsFetchedOnceAndCached() = runBlocking {
        h.server.failWith("SocialConfig", "UNAVAILABLE", 1)
        assertNull(repo.metricCount())
        h.social.setMetricKeys("friends", "requests")
        assertEquals(2, repo.metricCount())
        h.social.setMetricKeys("friends")
        assertEquals(2, repo.metricCount())
    }

    @Test
    fun onlineVisibilityIsFetchedCachedAndUpdated() = runBlocking {
        assertNull(repo.cachedOnlineVisibilitySetting())
        assertEquals(OnlineVisibilitySetting.ONLY_FRIENDS, repo.fetchOnlineVisibilitySetting().data)
        assertEquals(OnlineVisibilitySetting.ONLY_FRIENDS, repo.cachedOnlineVisibilitySetting())
        assertTrue(repo.updateOnlineVisibilitySetting(OnlineVisibilitySetting.ONLY_YOU).data != null)
        assertEquals(OnlineVisibilitySetting.ONLY_YOU, repo.cachedOnlineVisibilitySetting())
        // A scope with no setting and no error: -1.
        h.social.setVisibilityScope("EVERYONE")
        assertEquals(-1, repo.fetchOnlineVisibilitySetting().error?.code)
    }

    @Test
    fun countsFollowTheObservedLists() = runBlocking {
        listOf("a", "b", "c").forEach { h.social.addToList(FRIENDS, it) }
        h.social.addToList(INCOMING_REQUESTS, "d")
        val online = repo.observeOnlineFriendCount()
        val incoming = repo.observeIncomingRequestCount()
        assertEquals(0, online.first())
        repo.fetchFriends()
        repo.fetchIncomingRequests()
        assertEquals(2, online.first())
        assertEquals(1, incoming.first())
    }

    @Test
    fun metricsCacheTellsUnchangedValues() {
        val cache = MetricsCache()
        assertFalse(cache.updateAndCheckUnchanged("k", MetricEvent.Metrics("k", "count", 1)))
        assertTrue(cache.updateAndCheckUnchanged("k", MetricEvent.Metrics("k", "count", 1)))
        assertFalse(cache.updateAndCheckUnchanged("k", MetricEvent.Metrics("k", "count", 2)))
        assertFalse(cache.updateAndCheckUnchanged("k", MetricEvent.Event("e", emptyMap())))
    }
}
