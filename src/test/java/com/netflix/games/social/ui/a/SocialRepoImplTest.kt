/*
 * Runs SocialRepoImpl against the harness server. It checks friend operations, online and
 * incoming-request counts, the online visibility setting and the metric count.
 */
package com.netflix.games.social.ui.a

import com.netflix.games.social.SocialHarness
import com.netflix.games.social.ui.models.OnlineVisibilitySetting.*
import com.netflix.standin.SocialApiHandlers.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocialRepoImplTest {
    private val h = SocialHarness()
    private val repo = h.repo()

    @Test
    fun friendOperationsCountsVisibilityAndMetricCount() = runBlocking {
        // Players a and c are online; b is not.
        listOf("a" to true, "b" to false, "c" to true).forEach { (id, online) -> h.social.addPlayer(id, id, online, false) }
        h.social.addToList(INCOMING_REQUESTS, "a")
        h.social.addToList(INCOMING_REQUESTS, "b")
        h.social.addToList(FRIENDS, "c")
        repo.acceptFriendRequest("a")
        repo.blockUser("b")
        // b was blocked, not befriended, so removing b fails with -6109.
        assertEquals(-6109, repo.removeFriend("b").error?.code)
        // Accepting a's request moved a into the friends list next to c.
        assertEquals(setOf("c", "a"), h.social.list(FRIENDS))
        // The count stays 0 until the fetches below fill the repository.
        assertEquals(0, repo.observeOnlineFriendCount().first())
        repo.fetchFriends()
        repo.fetchIncomingRequests()
        // Both friends, a and c, are online.
        assertEquals(2, repo.observeOnlineFriendCount().first())
        // Accepting one request and blocking the other leaves no incoming requests.
        assertEquals(0, repo.observeIncomingRequestCount().first())

        assertEquals(ONLY_FRIENDS, repo.fetchOnlineVisibilitySetting().data)
        repo.updateOnlineVisibilitySetting(ONLY_YOU)
        assertEquals(ONLY_YOU, repo.cachedOnlineVisibilitySetting())
        h.social.setVisibilityScope("EVERYONE")
        // A scope of "EVERYONE" gives error -1 instead of a setting.
        assertEquals(-1, repo.fetchOnlineVisibilitySetting().error?.code)

        h.social.setMetricKeys("friends", "requests")
        assertEquals(2, repo.metricCount())
        h.social.setMetricKeys("friends")
        // With one key left on the server, the count is still 2.
        assertEquals(2, repo.metricCount())
    }
}
