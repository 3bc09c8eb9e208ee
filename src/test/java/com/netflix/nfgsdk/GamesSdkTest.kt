/*
 * Runs the whole SDK against three local servers: a GraphQL API, a secure-message server with
 * push-token handlers, and a push socket server. setUp seeds one friend and the cloud-save
 * handlers, then starts the servers. Each start() builds a new GamesSdk pointed at them. The
 * second test relies on a later GamesSdk reading what an earlier one stored. await runs suspending
 * work off the main thread while idling the main looper, so callbacks posted there are delivered.
 */
package com.netflix.nfgsdk

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import com.netflix.games.NetflixResult
import com.netflix.games.Outcome
import com.netflix.games.player.profiles.Profile
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.mediaclient.service.b.MessageHandler
import com.netflix.mediaclient.service.b.WebSocketConnection.State
import com.netflix.nfgsdk.internal.graphql.data.fragment.AccountFields
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.standin.*
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val api = GraphQLApiServer()
    private val secure = SecureMessageServer().also { PushTokenHandlers(it) }
    private val push = PushSocketServer(secure)

    @Before
    fun setUp() {
        SocialApiHandlers(api).apply { addPlayer("ann", "Ann", true, false); addToList(SocialApiHandlers.FRIENDS, "ann") }
        CloudSaveApiHandlers(api)
        api.start(); secure.start(); push.start()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
    }

    @After
    fun tearDown() {
        api.shutdown(); secure.shutdown(); push.shutdown()
    }

    private fun start() = GamesSdk(app, GamesSdk.Settings(api.url(), secure.url(), push.url()))

    /**
     * Signs in an account with one primary profile, "me", which can be marked pin-locked.
     */
    private fun signIn(sdk: GamesSdk, pinLocked: Boolean = false) = sdk.userAgent.onLogin(AccountFields("u1", listOf(AccountFields.ProfileEntry("Profile",
        AccountFields.Profile("me", "Me", null, true, pinLocked, null, AccountFields.GamerProfile("me", "Me_1", "c")))), MembershipStatus.CURRENT_MEMBER, "US"), "me", "token")

    private fun <T> await(job: suspend () -> T): T {
        val result = LinkedBlockingQueue<Result<T>>()
        // The job runs on its own thread. runCatching carries any exception back, so getOrThrow
        // rethrows it in the test thread.
        thread { result.put(runCatching { runBlocking { job() } }) }
        // Idles the main looper and polls every 10 ms, at most 2000 times, roughly 20 seconds
        // before failing with "no answer".
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            result.poll(10, TimeUnit.MILLISECONDS)?.let { return it.getOrThrow() }
        }
        throw AssertionError("no answer")
    }

    @Test
    fun startJoinsThePartsToTheGivenServersAndHandsThemToTheGame() {
        // The kids flag is set before start so that kidsConfig reports enabled at the end of the
        // test.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("com.netflix.nfgsdk.ngpKidsDirected", true) }
        val sdk = start()
        val heard = LinkedBlockingQueue<JSONObject>()
        // Collects push messages of type NEWS, which the later send delivers.
        sdk.pushMessages.addListener("NEWS", object : MessageHandler.Listener {
            override fun onMessage(message: JSONObject) = heard.put(message)
        })
        signIn(sdk)

        val friends = await { suspendCoroutine<NetflixResult<MutableList<Profile>>> { c -> sdk.socialApi.getFriends { c.resume(it) } } }
        assertEquals(listOf("ann"), friends.data!!.map { it.playerId })
        val saved = await { suspendCoroutine<NetflixResult<WritePlayerBlobResult>> { c -> sdk.cloudSave.save("op", "k", "s", "v", c::resume) } }
        assertTrue(saved.data!!.uploaded)
        assertTrue(await { sdk.notifications.registerMessagingToken("push-1") } is Outcome.Success)

        // Polls inside await so the main looper keeps being idled while the socket authenticates.
        await { while (!sdk.pushSocket.getState().authenticated) Thread.sleep(10) }
        assertEquals(State.OPEN, sdk.pushSocket.getState().state)
        push.send("""{"type":"NEWS","id":7}""")
        assertEquals(7, await { heard.take() }.getInt("id"))
        assertTrue(sdk.pushSocket.sendMessage("""{"type":"ACK"}"""))
        // The server receives the socket's AUTH message first, then the ACK sent above.
        assertEquals("AUTH", JSONObject(push.takeMessage(1000)).getString("type"))
        assertEquals("ACK", JSONObject(push.takeMessage(1000)).getString("type"))
        // A signed-in, unlocked profile needs no profile gate.
        assertFalse(sdk.userAgent.userManager.shouldShowProfileGate())
        assertTrue(sdk.kidsConfig.isKidsModeEnabled)
    }

    @Test
    fun nextStartRestoresTheProfileThatSecureMessagesActedFor() {
        val first = start()
        // Registering a token before anyone signs in still succeeds.
        assertTrue(await { first.notifications.registerMessagingToken("before-sign-in") } is Outcome.Success)

        signIn(first)
        assertTrue(await { first.notifications.registerMessagingToken("push-1") } is Outcome.Success)
        // A new SDK instance restores "me" after a secure-message request was made for that
        // profile, and reports the user as logged in.
        val next = start()
        assertEquals("me", next.userAgent.currentProfileGuid)
        assertTrue(next.userAgent.isUserLoggedIn)

        signIn(next, pinLocked = true)
        assertTrue(await { next.notifications.registerMessagingToken("push-2") } is Outcome.Success)
        // With the profile pin-locked, the next start restores its guid but leaves it unactivated.
        val locked = start().userAgent
        assertEquals("me", locked.currentProfileGuid)
        assertFalse(locked.isCurrentProfileActivated)
    }
}
