/*
 * Runs AchievementUnlockManager against AchievementRepository on the app context and a GraphQL
 * server whose achievement definitions come from AchievementApiHandlers. An unlock call stamps the
 * requested ids, asks the server about the stored entries, writes new status and progress, and
 * reports each evaluated entry through MetricsSink, whose log lines `reports` reads back. Profiles
 * P1 and P3 are signed in, while P2 is not. The tests cover refreshing every profile and then
 * settling, evaluation in chunks, and behaviour when the metric gate is off or nobody is signed
 * in.
 */
package com.netflix.games.progression.achievements.unlock

import com.netflix.games.config.MetricGate
import com.netflix.games.progression.achievements.db.*
import com.netflix.games.progression.achievements.db.AchievementStatus.*
import com.netflix.games.progression.achievements.sink.MetricsSink
import com.netflix.games.progression.achievements.source.MetricsSource
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.standin.AchievementApiHandlers
import com.netflix.standin.GraphQLApiServer
import kotlinx.coroutines.flow.first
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
class AchievementUnlockManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = GraphQLApiServer()
    private val api = AchievementApiHandlers(server)
    private val repo = AchievementRepository(context)
    /**
     * Keeps each sink log message up to any " progress " word; "progress=" in the expected lines
     * doesn't match that separator.
     */
    private val reports get() = ShadowLog.getLogsForTag(MetricsSink.TAG).map { it.msg.substringBefore(" progress ") }
    /**
     * P1 and P3 are signed in; P2 is not, so its rows are left alone.
     */
    private val users = TestUsers().signIn("P1", "P3")
    private lateinit var manager: AchievementUnlockManager

    @Before
    fun setUp() {
        server.start()
        manager = AchievementUnlockManager(users.userAgent, repo, MetricsSource(GraphQLClient(server.url())), MetricsSink(), MetricGate(context))
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every test entry starts LOCKED with progress 0 and the UNLOCK kind, under profile P1 unless
     * another is given.
     */
    private fun entry(id: String, guid: String = "P1") =
        AchievementEntry(id, "G1", "T-$id", null, null, null, null, null, null, null, MetricKind.UNLOCK, guid, 0L, LOCKED, 0, 1, 10)

    /**
     * Server-side definitions use the same game and "T-" title pattern as `entry`.
     */
    private fun define(vararg ids: String) = ids.forEach { api.addAchievement(it, "G1", "T-$it", null, "UNLOCK", 1, 10) }

    private fun stored(id: String, guid: String = "P1") = repo.getEntriesByIds(guid, listOf(id)).singleOrNull()

    @Test
    fun unlockRefreshesEveryProfileThenSettles() = runBlocking {
        define("a", "b")
        // "gone" has no server definition, and the P2 row belongs to a profile that isn't signed
        // in.
        repo.insertEntries(listOf(entry("a"), entry("b"), entry("gone"), entry("a", "P2")))

        manager.unlock(listOf("a"), "game")

        val a = stored("a")!!
        // The unlocked entry gets full progress and waits for server notification.
        assertEquals(UNLOCKED_AWAIT_SERVER_NOTIFY to 100, a.status to a.progress)
        assertTrue(a.unlockedAtMillis!! > 0)
        // The undefined entry is deleted, while the P2 row is unchanged.
        assertEquals(null to entry("a", "P2"), stored("gone") to stored("a", "P2"))
        assertEquals(listOf("achievement a (T-a) OK: progress=100 source=game"), reports)
        // Two requests, matching the two signed-in profiles P1 and P3.
        assertEquals(2, server.requestCount)

        // An unlock with no ids still moves the earlier unlock on to UNLOCKED_NOTIFIED.
        manager.unlock(emptyList(), "game")
        assertEquals(UNLOCKED_NOTIFIED, stored("a")!!.status)

        assertEquals(repo.getEntries("P1"), manager.observeAchievements().first())
        users.switchTo("P3")
        // P3 had no stored rows, so these come from the server definitions and hold the same
        // initial values `entry` builds.
        assertEquals(listOf(entry("a", "P3"), entry("b", "P3")), manager.fetchAchievements())
    }

    @Test
    fun entriesAreEvaluatedInChunksOfTen() = runBlocking {
        // 23 entries split into chunks of 10, 10 and 3, which gives the three requests checked
        // below.
        val ids = (0 until 23).map { "e$it" }
        define(*ids.toTypedArray())
        // Stored titles are null, yet the reports show "T-" titles, so the reported title comes
        // from the server definition.
        repo.insertEntries(ids.map { entry(it).copy(title = null) })

        manager.unlock(listOf("e5"), "game")

        assertEquals(3, server.requestCount)
        // Reports come out in string order of ids, so "e10" sorts before "e2".
        assertEquals(ids.sorted().map { "achievement $it (T-$it) OK: progress=${if (it == "e5") 100 else 0} source=game" }, reports)
    }

    @Test
    fun gateOffOnlyStampsNoProfileWritesNothing() = runBlocking {
        // Turns the metric gate off through its shared preferences before the manager reads it.
        context.getSharedPreferences(MetricGate.PREFS_NAME, 0).edit().putBoolean(MetricGate.KEY_ENABLED, false).commit()
        define("a", "b")
        repo.insertEntries(listOf(entry("a"), entry("b")))

        manager.unlock(listOf("a"), "game")
        // With the gate off, the requested entry is still stamped locally, but no request reaches
        // the server.
        assertEquals(UNLOCKED_AWAIT_SERVER_NOTIFY, stored("a")!!.status)
        assertEquals(0, server.requestCount)

        users.signOut()
        manager.unlock(listOf("b"), "game")
        // With no signed-in profile, the stored entry stays exactly as inserted.
        assertEquals(entry("b"), stored("b"))
    }
}
