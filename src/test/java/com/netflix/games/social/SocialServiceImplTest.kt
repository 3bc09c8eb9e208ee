/*
 * Tests SocialServiceImpl through the harness. `getPlayers` turns the server's friends into
 * Profiles and stores only some of them in the social database for profile p1. The gates answer -3
 * when no player is signed in, and -9 for a non-registered member or, for `getPlayerProfiles`,
 * when the WebView system feature is missing.
 */
package com.netflix.games.social

import android.content.pm.PackageManager
import com.netflix.games.player.profiles.Profile
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.standin.SocialApiHandlers.FRIENDS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SocialServiceImplTest {
    private val h = SocialHarness()
    private val service = h.service

    @Test
    fun getPlayersMapsFriendsToProfilesAndPrunesHiddenOnes() = runBlocking {
        h.social.addPlayer("f1", "Ann", true, false)
        // Bob's last flag is true, unlike Ann's, and he is the one left out of the database below.
        h.social.addPlayer("f2", "Bob", false, true)
        h.social.addToList(FRIENDS, "f1")
        h.social.addToList(FRIENDS, "f2")
        assertEquals(listOf(Profile("f1", "Ann"), Profile("f2", "Bob")), service.getPlayers().data)
        // Both friends are returned, but the database for p1 keeps only f1.
        assertEquals(listOf("f1"), h.component.getDbServiceApi().getAllEntries("p1").players.map { it.playerId })
        // The end of `getPlayers` is logged under the "nf_metrics" tag.
        assertTrue(ShadowLog.getLogsForTag("nf_metrics").any { "getPlayers.end" in it.msg })
    }

    @Test
    fun gatesAnswerMinus3WithoutPlayerAndMinus9WhenUnsupportedOrGuest() = runBlocking {
        h.users.signOut()
        // With nobody signed in, both the player list and presence lookups give -3.
        assertEquals(-3, service.getPlayers().error?.code)
        assertEquals(-3, service.getPresenceInfo(listOf("x")).error?.code)
        h.users.signIn("p1", status = MembershipStatus.NON_REGISTERED_MEMBER)
        assertEquals(-9, service.getPlayers().error?.code)
        assertEquals(-9, service.runSocialOperation("x").error?.code)
        assertEquals(emptyList<Profile>(), service.getPlayerProfiles().data) // no guest check
        h.users.signIn("p1")
        // Clears the WebView feature that the harness turns on, so `getPlayerProfiles` now fails
        // its support check.
        shadowOf(h.context.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, false)
        assertEquals(-9, service.getPlayerProfiles().error?.code)
    }
}
