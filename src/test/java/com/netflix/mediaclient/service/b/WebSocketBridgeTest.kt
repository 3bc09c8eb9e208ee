/*
 * Tests WebSocketBridge against a push socket server linked to a secure message server, with a
 * user signed in through that message server. A MessageHandler listener records NOTIFY messages
 * and counts authentications. The bridge is built with a main-looper Handler and a coroutine
 * context: IO by default, or one test's queueing executor that controls when its coroutine work
 * runs. `waitFor` idles the main looper between checks, because the bridge posts work there, such
 * as reconnect backoff. The tests cover authentication, message routing, close on command, an
 * immediate reopen after 401, a backoff after other failures, and closing while authentication is
 * still pending.
 */
package com.netflix.mediaclient.service.b

import android.os.Handler
import android.os.Looper
import com.netflix.mediaclient.android.app.AppLifecycle
import com.netflix.mediaclient.service.b.WebSocketConnection.State
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.standin.PushSocketServer
import com.netflix.standin.SecureMessageServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebSocketBridgeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val msl = SecureMessageServer()
    private val push = PushSocketServer(msl)
    private val messages = CopyOnWriteArrayList<JSONObject>()
    private var authentications = 0
    /**
     * The listener is registered for "NOTIFY", so only messages of that type are recorded.
     */
    private val messageHandler = MessageHandler().apply {
        addListener("NOTIFY", object : MessageHandler.Listener {
            override fun onMessage(message: JSONObject) { messages += message }
            override fun onAuthenticated(info: WebSocketConnection.ConnectionInfo) { authentications++ }
        })
    }
    private lateinit var users: TestUsers
    private lateinit var bridge: WebSocketBridge

    /**
     * The coroutine context is a parameter so a test can swap IO for a dispatcher it drives by
     * hand.
     */
    private fun bridge(coroutineContext: CoroutineContext = Dispatchers.IO) = WebSocketBridge(
        context, Handler(Looper.getMainLooper()), push.url(), users.userAgent, users.msl,
        AppLifecycle(context), messageHandler, coroutineContext,
    )

    @Before
    fun setUp() {
        msl.start()
        push.start()
        users = TestUsers(secureMessageUrl = msl.url()).signIn("profile-1")
        bridge = bridge()
    }

    @After
    fun tearDown() {
        // The bridge logs out before the servers shut down.
        bridge.logout()
        push.shutdown()
        msl.shutdown()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Tries up to 200 times with 25 ms sleeps (about 5 s in all), idling the main looper
        // before each check.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    private fun authenticated() = bridge.getState().authenticated

    @Test
    fun startAuthenticatesRoutesMessagesAndClosesOnCommand() {
        bridge.start()
        waitFor("auth") { authenticated() }

        // The first frame the server gets is the AUTH message.
        val auth = JSONObject(push.takeMessage(1000))
        assertEquals("AUTH", auth.getString("type"))
        assertEquals(1, authentications)
        push.send("""{"type":"NOTIFY","id":7}""")
        waitFor("message") { messages.size == 1 }
        assertEquals(7, messages[0].getInt("id"))
        assertTrue(bridge.sendMessage("""{"type":"ACK"}"""))
        assertEquals("""{"type":"ACK"}""", push.takeMessage(1000))

        // The server's close command shuts the socket, after which `sendMessage` returns false.
        push.send(" _CLOSE_ ")
        waitFor("close") { bridge.getState().state == State.CLOSED }
        assertFalse(bridge.sendMessage("{}"))
        // The pause gives a reconnect time to happen; the count stays at 1, so a commanded close
        // doesn't reopen.
        Thread.sleep(200)
        assertEquals(1, push.connectionCount)
    }

    @Test
    fun unauthorizedReopensAtOnce() {
        // Refuses the first connection with 401.
        push.refuse(401, 1)
        bridge.start()
        waitFor("auth after 401") { authenticated() }
        // The second connection happens without moving the looper clock, so a 401 reopens at once.
        assertEquals(2, push.connectionCount)
    }

    @Test
    fun otherFailureBacksOffThroughHandler() {
        push.refuse(500, 1)
        bridge.start()
        // Waits until the single attempt has left OPENING.
        waitFor("failure") { push.connectionCount == 1 && !bridge.getState().state.let { it == State.OPENING } }
        Thread.sleep(200)
        // After 200 ms of real time there is still no second attempt, because the retry waits on
        // the Handler's clock.
        assertEquals(1, push.connectionCount)
        // Moving the main looper's clock forward 3 s runs the posted retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor("auth after backoff") { authenticated() }
        assertEquals(2, push.connectionCount)
    }

    @Test
    fun aSocketClosedWhileItsAuthIsPendingIsNotOpened() {
        // Coroutine work is queued here instead of run, so `start()` can't open the socket before
        // `onBackground()` closes it.
        val pending = LinkedBlockingQueue<Runnable>()
        bridge = bridge(Executor { pending.add(it) }.asCoroutineDispatcher())
        bridge.start()
        bridge.onBackground()
        // The queued work runs only after the close; the queue is non-empty whenever `take()` is
        // called, so `take()` never blocks.
        while (pending.isNotEmpty()) pending.take().run()
        assertFalse(bridge.sendMessage("{}"))
        assertEquals(State.CLOSED, bridge.getState().state)
        Thread.sleep(200)
        // The pending work saw the closed state and never connected.
        assertEquals(0, push.connectionCount)
    }
}
