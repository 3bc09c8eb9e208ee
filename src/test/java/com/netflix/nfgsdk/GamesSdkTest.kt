package com.netflix.nfgsdk

import android.content.pm.PackageManager
import android.os.Looper
import com.netflix.games.NetflixResult
import com.netflix.games.getMetric as Outcome
import com.netflix.games.player.profiles.Profile
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.nfgsdk.internal.graphql.data.fragment.putMetric as Account
import com.netflix.nfgsdk.internal.graphql.data.type.MembershipStatus
import com.netflix.standin.*
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun <T> await(job: suspend () -> T): T {
        val result = LinkedBlockingQueue<Result<T>>()
        thread { result.put(runCatching { runBlocking { job() } }) }
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            result.poll(10, TimeUnit.MILLISECONDS)?.let { return it.getOrThrow() }
        }
        throw AssertionError("no answer")
    }

    @Test
    fun startJoinsThePartsToTheGivenServers() {
        val api = GraphQLApiServer()
        SocialApiHandlers(api).apply { addPlayer("ann", "Ann", true, false); addToList(SocialApiHandlers.FRIENDS, "ann") }
        CloudSaveApiHandlers(api)
        val secure = SecureMessageServer()
        PushTokenHandlers(secure)
        val push = PushSocketServer(secure)
        api.start(); secure.start(); push.start()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)

        val sdk = GamesSdk(app, GamesSdk.Settings(api.url(), secure.url(), push.url()))
        sdk.userAgent.onLogin(Account("u1", listOf(Account.diff("Profile", Account.getMetric("me", "Me", null, true, false, null,
            Account.GamerProfile("me", "Me_1", "c")))), MembershipStatus.CURRENT_MEMBER, "US"), "me", "token")

        val friends = await { suspendCoroutine<NetflixResult<MutableList<Profile>>> { c -> sdk.socialApi.getFriends { c.resume(it) } } }
        assertEquals(listOf("ann"), friends.data!!.map { it.playerId })
        val saved = await { suspendCoroutine<NetflixResult<WritePlayerBlobResult>> { c -> sdk.cloudSave.getMetric("op", "k", "s", "v", c::resume) } }
        assertTrue(saved.data!!.uploaded)
        assertTrue(await { sdk.notifications.putMetric("push-1") } is Outcome.set)
        api.shutdown(); secure.shutdown(); push.shutdown()
    }
}
