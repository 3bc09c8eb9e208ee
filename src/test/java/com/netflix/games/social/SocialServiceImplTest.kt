package com.netflix.games.social

import android.content.pm.PackageManager
import com.netflix.games.player.profiles.Profile
import com.netflix.mediaclient.service.user.UserType
import com.netflix.mediaclient.ui.api.SocialPanels
import com.netflix.standin.SocialApiHandlers.*
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SocialServiceImplTest {
    private val h = SocialHarness()
    private val service = h.service
    private val shown = mutableListOf<String>()

    @Before
    fun setUp() {
        h.panels = object : SocialPanels {
            override fun showSocialPlayerPanel(playerId: String) { shown += "social:$playerId" }
            override fun showBlockPlayerPanel(playerId: String) { shown += "block:$playerId" }
            override fun showReportPlayerPanel(playerId: String) { shown += "report:$playerId" }
        }
    }

    @After
    fun tearDown() = h.shutdown()

    @Test
    fun getPlayersMapsFriendsToProfilesAndPrunesHiddenOnes() = runBlocking {
        h.social.addPlayer("f1", "Ann", true, false)
        h.social.addPlayer("f2", "Bob", false, true)
        h.social.addToList(FRIENDS, "f1")
        h.social.addToList(FRIENDS, "f2")

        val result = service.getPlayers()

        assertEquals(listOf(Profile("f1", "Ann"), Profile("f2", "Bob")), result.data)
        assertEquals(listOf("f1"), h.component.getDbServiceApi().getAllEntries("p1").players.map { it.playerId })
        assertTrue(ShadowLog.getLogsForTag("nf_metrics").any { "getPlayers.end" in it.msg })
    }

    @Test
    fun gatesAnswerMinus3WithoutPlayerAndMinus9WhenUnsupportedOrGuest() = runBlocking {
        h.playerId = null
        assertEquals(-3, service.getPlayers().error?.code)
        assertEquals(-3, service.getPresenceInfo(listOf("x")).error?.code)
        assertEquals(-3, service.runSocialOperation("x").error?.code)

        h.playerId = "p1"
        h.userType = UserType.GUEST
        assertEquals(-9, service.getPlayers().error?.code)
        assertEquals(-9, service.runSocialOperation("x").error?.code)
        assertEquals(-9, service.getPresenceInfo(listOf("x")).error?.code)
        // Blocks have no guest check.
        assertEquals(emptyList<Profile>(), service.getPlayerProfiles().data)

        h.userType = UserType.MEMBER
        shadowOf(h.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, false)
        assertEquals(-9, service.getPlayerProfiles().error?.code)
    }

    @Test
    fun panelsOpenThroughTheUiManagerUnlessGated() = runBlocking {
        h.userType = UserType.GUEST
        service.showSocialPlayerPanel("a")
        service.showBlockPlayerPanel("b")
        service.showReportPlayerPanel("c")
        h.userType = UserType.MEMBER
        service.showSocialPlayerPanel("d")
        h.hasProfile = false
        service.showReportPlayerPanel("e")

        assertEquals(listOf("block:b", "report:c", "social:d"), shown)
    }

    @Test
    fun exceptionsBecomeMinus2ForIllegalStateAndMinus1Otherwise() = runBlocking {
        h.social.addPlayer("f1", "Ann", true, false)
        assertEquals(PresenceInfoResult(true), service.getPresenceInfo(listOf("f1", "nobody")).data?.get("f1"))

        h.clientFailure = IllegalStateException("closed")
        assertEquals(-2, service.getPresenceInfo(listOf("f1")).error?.code)
        h.clientFailure = RuntimeException("boom")
        assertEquals(-1, service.getPresenceInfo(listOf("f1")).error?.code)
    }
}
