/*
 * Drives one signed-in GamesSdk session under Robolectric. Handlers are registered on a
 * GraphQLApiServer and a SecureMessageServer, and both servers start along with a
 * PushSocketServer. The SDK is then built from their three urls. After onLogin, the social, push,
 * handle, cloud-save, achievement, token and crash-report calls run in turn, and each answer is
 * printed, not asserted. await turns a callback call into a suspend call for awaitAsync, which
 * runs it on a new thread while the test thread keeps the main looper moving.
 */
package com.netflix.nfgsdk.example

import android.content.pm.PackageManager
import android.os.Looper
import com.netflix.games.Callback
import com.netflix.games.social.ui.webview.SocialWebView
import com.netflix.mediaclient.service.b.MessageHandler
import com.netflix.mediaclient.service.b.WebSocketConnection.ConnectionInfo
import com.netflix.mediaclient.service.logging.CrashReporter
import com.netflix.mediaclient.util.PreferenceUtils
import com.netflix.nfgsdk.GamesSdk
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A game's part: starts the stand-in servers, starts the SDK against them and calls each public job once. */
@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs a job off the main thread while the main looper goes on, as on a device, and returns its answer. */
    private fun <T> await(call: (Callback<T>) -> Unit): Any? = awaitAsync { suspendCoroutine { cont -> call { cont.resume(it) } } }

    /**
     * Runs up to 3000 rounds of one main-looper idle plus a 10 ms poll. It returns the job's
     * answer, or "nothing" for a null answer because LinkedBlockingQueue.put rejects null, or "no
     * answer" once the rounds run out.
     */
    private fun awaitAsync(job: suspend () -> Any?): Any? {
        val results = LinkedBlockingQueue<Any>()
        thread { results.put(runBlocking { job() } ?: "nothing") }
        repeat(3000) {
            // Without this idle, a job whose callback is posted to the main thread would never
            // finish.
            shadowOf(Looper.getMainLooper()).idle()
            results.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return "no answer"
    }

    @Test
    fun playOnce() {
        val api = GraphQLApiServer()
        // ann and bob both go on FRIENDS, and they are the two players the presence call below
        // asks about.
        val social = SocialApiHandlers(api).apply {
            addPlayer("ann", "Ann", true, false); addPlayer("bob", "Bob", false, false)
            addToList("FRIENDS", "ann"); addToList("FRIENDS", "bob")
        }
        CloudSaveApiHandlers(api)
        PlayerIdentityApiHandlers(api, "Auto")
        AchievementApiHandlers(api).addAchievement("first_win", "game", "First win", "Win once", "UNLOCK", 1, 10)
        val secure = SecureMessageServer()
        PushTokenHandlers(secure)
        UserConfigHandlers(secure)
        val push = PushSocketServer(secure)
        api.start(); secure.start(); push.start()

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true) // a device's system web view
        val sdk = GamesSdk(app, GamesSdk.Settings(api.url(), secure.url(), push.url()))
        val news = LinkedBlockingQueue<JSONObject>()
        // On authentication the listener has the server send a NEWS message, and onMessage puts it
        // on news, where the push step below takes it.
        sdk.pushMessages.addListener("NEWS", object : MessageHandler.Listener {
            override fun onMessage(message: JSONObject) = news.put(message)
            override fun onAuthenticated(info: ConnectionInfo) = push.send("""{"type":"NEWS","text":"welcome"}""")
        })
        sdk.userAgent.onLogin(
            AccountFields("user-1", listOf(AccountFields.ProfileEntry("Profile", AccountFields.Profile("me", "Me", null, true, false, null,
                AccountFields.GamerProfile("me", "Me_1", "c")))), MembershipStatus.CURRENT_MEMBER, "US"), "me", "access-token")
        println("signed in: ${sdk.userAgent.currentProfileGuid}, logged in: ${sdk.userAgent.isUserLoggedIn}")

        println("friends: " + await(sdk.socialApi::getFriends))
        println("presence: " + await { cb -> sdk.socialApi.getPresenceInfo(listOf("ann", "bob"), cb) })
        sdk.socialApi.presentSocialActionSheet("ann")
        // The sheet call takes no callback, so the main looper is idled before the last script run
        // in the SocialWebView singleton is read from its shadow.
        shadowOf(Looper.getMainLooper()).idle()
        println("social panel script: " + shadowOf(SocialWebView.getInstance(app)).lastEvaluatedJavascript)
        // take blocks the worker thread until the NEWS message arrives.
        println("push message: " + awaitAsync { news.take() })
        println("player handle: " + awaitAsync { sdk.playerHandles.getHandle().handle() })

        println("cloud save written: " + await { cb -> sdk.cloudSave.save("op-1", "progress", "slot-1", "level=3", cb) })
        println("cloud save read: " + await { cb -> sdk.cloudSave.read("op-2", "progress", "slot-1", cb) })

        // One coroutine keeps fetch, unlock and fetch in order, so the printed id=status pairs
        // reflect the state after the unlock.
        println("achievements: " + awaitAsync {
            sdk.achievements.fetchAchievements()
            sdk.achievements.unlock(listOf("first_win"), "example")
            sdk.achievements.fetchAchievements().map { "${it.achievementId}=${it.status}" }
        })
        println("push token registered: " + awaitAsync { sdk.notifications.registerMessagingToken("push-token-1") })

        CrashReporter.saveLastCrash(app, """{"terminationType":"crash","message":"example crash"}""")
        CrashReporter.reportLastCrash(app)
        // Prints what NF_CrashReport still holds after reporting, or null if the key is absent.
        println("crash report reported; stored report left: " + PreferenceUtils.getString(app, "NF_CrashReport", null))
        api.shutdown(); secure.shutdown(); push.shutdown()
    }
}
