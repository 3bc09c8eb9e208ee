/*
 * Exercises NotificationsServiceImpl against a server the test starts, with token calls going
 * through an MslAgentImpl held by an AgentManager. `setUp` writes the server URL into the agent's
 * shared preferences before the agent is constructed. Each suspend service call runs on an IO
 * coroutine while the test thread keeps idling the main looper, because the agent's answers are
 * delivered there. The tests cover success and token replacement, a refused HTTP status, an agent
 * whose startup request fails, an agent that is never started (timeout), and how messaging events
 * are logged.
 */
package com.netflix.games.messaging.notifications

import android.content.Context
import android.os.Looper
import com.netflix.cl.Logger
import com.netflix.games.cl.ClLogger
import com.netflix.games.d.LoggingMetrics
import com.netflix.games.Outcome
import com.netflix.games.messaging.e.NotificationsService
import com.netflix.mediaclient.android.app.StatusCode
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.logging.SdkPlatform
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.standin.PushTokenHandlers
import com.netflix.standin.SecureMessageServer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationsServiceImplTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = SecureMessageServer()
    /**
     * Reads back the registrations the server holds, keyed by the agent's esn and the token.
     */
    private val tokens = PushTokenHandlers(server)
    private val agents = AgentManager(context)
    private lateinit var msl: MslAgentImpl

    /**
     * The default allows 15 s for the agent to get ready; the timeout test passes 200 ms so it
     * finishes quickly.
     */
    private fun service(timeoutMs: Long = 15_000) =
        NotificationsServiceImpl(context, agents, ClLogger(), LoggingMetrics(), validFlag = true, timeoutMs = timeoutMs)

    /** Runs the call off the main thread while the main looper delivers the agent's answers. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> call(block: suspend () -> T): T {
        // If the call ran on the test thread, which is the main looper thread, it would block that
        // thread and the looper could never deliver the agent's answers.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        // Polls every 10 ms and idles the main looper on each pass until the coroutine finishes.
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The result is already complete, so `runBlocking` only unwraps it, or rethrows its
        // exception.
        return runBlocking { result.await() }
    }

    /**
     * The agent is registered first and then started.
     */
    private fun startAgent() = agents.run { register(msl); start() }

    @Before
    fun setUp() {
        server.start()
        // `commit()` writes synchronously, so the endpoint is stored before the agent is
        // constructed below.
        context.getSharedPreferences(MslAgentImpl.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(MslAgentImpl.KEY_ENDPOINT, server.url()).commit()
        msl = MslAgentImpl(context)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun registersReplacesAndRevokesTokensThroughTheSecureMessageAgent() {
        startAgent()
        val service = service()
        // `Outcome` values are compared by equality, so success must carry exactly `Unit`.
        assertEquals(Outcome.Success(Unit), call { service.registerMessagingToken("token-1") })
        assertTrue(tokens.isRegistered(msl.esn, "token-1"))
        // The tracker sends the accepted token along, so the endpoint replaces it.
        assertEquals(Outcome.Success(Unit), call { service.registerMessagingToken("token-2") })
        assertFalse(tokens.isRegistered(msl.esn, "token-1"))
        assertEquals(Outcome.Success(Unit), call { service.revokeMessagingToken("token-2") })
        assertFalse(tokens.isRegistered(msl.esn, "token-2"))
    }

    @Test
    fun refusedRequestsGiveTheStatusCodeAndMessage() {
        startAgent()
        // Refuses requests under the token path with status 503.
        server.refuse(PushTokenHandlers.PATH_PREFIX, 503, 2)
        val register = call { service().registerMessagingToken("token-1") } as Outcome.Failure
        val error = register.error as NotificationsService.RegisterTokenError.RegisterTokenStatusError
        // A 503 maps to the NETWORK_ERROR status code, and the error message keeps the HTTP status
        // number.
        assertEquals(StatusCode.NETWORK_ERROR.getValue(), error.code)
        assertTrue(error.message!!.contains("503"))
        val revoke = call { service().revokeMessagingToken("token-1") } as Outcome.Failure
        assertEquals(StatusCode.NETWORK_ERROR.getValue(), (revoke.error as NotificationsService.RevokeTokenError.RevokeTokenStatusError).code)
        // The refused register call left no token on the server.
        assertFalse(tokens.isRegistered(msl.esn, "token-1"))
    }

    @Test
    fun aFailedAgentGivesAnExceptionAndSendsNothing() {
        // Set before the agent starts, so the agent's startup request under "/appboot/" is the one
        // that fails.
        server.refuse("/appboot/", 500, -1)
        startAgent()
        val register = call { service().registerMessagingToken("token-1") } as Outcome.Failure
        // A failed agent surfaces as the exception variant, not as a status error.
        assertTrue(register.error is NotificationsService.RegisterTokenError.RegisterTokenException)
        val revoke = call { service().revokeMessagingToken("token-1") } as Outcome.Failure
        assertTrue(revoke.error is NotificationsService.RevokeTokenError.RevokeTokenException)
        assertFalse(tokens.isRegistered(msl.esn, "token-1"))
    }

    @Test
    fun anAgentThatNeverGetsReadyTimesOut() {
        agents.register(msl) // never started
        // Each call builds its own service with the 200 ms timeout, and each must fail with its
        // own timeout variant.
        assertEquals(Outcome.Failure(NotificationsService.RegisterTokenError.RegisterTokenTimeout), call { service(200).registerMessagingToken("token-1") })
        assertEquals(Outcome.Failure(NotificationsService.RevokeTokenError.RevokeTokenTimeout), call { service(200).revokeMessagingToken("token-1") })
    }

    @Test
    fun eachEventKindLogsItsClEventAndUnreadableJsonIsAFailure() {
        // Initialising the logger with SdkPlatform makes CL events show up in the Android log
        // under the tag read below.
        Logger.INSTANCE.init(SdkPlatform())
        // Clearing the log lets `last()` pick the event from the current loop pass.
        ShadowLog.clear()
        val json = """{"messageGuid":"m-1","notificationId":"n-7","scheduledTime":1700000000000}"""
        // Paired with `NotificationEvent.values()` by `zip`, so this order must follow the enum's
        // declaration order; two event kinds expect the same "Dismissed" type.
        val types = listOf("Received", "Presented", "Acknowledged", "Dismissed", "Dismissed", "LocalNotificationScheduled")
        for ((event, type) in NotificationEvent.values().zip(types)) {
            assertEquals(Outcome.Success(Unit), service().notifyMessagingEvent(event, json))
            // Each event should produce one log entry whose message is the event as JSON.
            val logged = JSONObject(ShadowLog.getLogsForTag("nf_log_clv2_SDKPlatform").last().msg)
            assertTrue(logged.getJSONArray("type").toString().contains(type))
            assertEquals("m-1", logged.getJSONObject("trackingInfo").getString("messageGuid"))
            // A SCHEDULED event carries the notification id and scheduled time copied from the
            // input JSON; every other kind carries `isValid`.
            if (event != NotificationEvent.SCHEDULED) {
                assertTrue(logged.getBoolean("isValid"))
            } else {
                assertEquals("n-7", logged.getString("localNotificationId"))
                assertEquals(1700000000000L, logged.getLong("scheduledTime"))
            }
        }
        // Input that isn't JSON returns a MessagingEventException failure instead of throwing.
        assertTrue((service().notifyMessagingEvent(NotificationEvent.RECEIVED, "not json") as Outcome.Failure).error is NotificationsService.MessagingEventError.MessagingEventException)
        // A scheduled event needs its scheduled fields.
        assertTrue(service().notifyMessagingEvent(NotificationEvent.SCHEDULED, """{"messageGuid":"m-1"}""") is Outcome.Failure)
    }
}
