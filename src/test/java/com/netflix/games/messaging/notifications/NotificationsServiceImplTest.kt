package com.netflix.games.messaging.notifications

import android.content.Context
import android.os.Looper
import com.netflix.cl.Logger
import com.netflix.games.cl.ClLogger
import com.netflix.games.d.CompositeMetrics as LoggingMetrics
import com.netflix.games.getMetric as Outcome
import com.netflix.games.messaging.e.isValid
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
    private val tokens = PushTokenHandlers(server)
    private val agents = AgentManager(context)
    private lateinit var msl: MslAgentImpl

    private fun service(timeoutMs: Long = 15_000) =
        NotificationsServiceImpl(context, agents, ClLogger(), LoggingMetrics(), validFlag = true, timeoutMs = timeoutMs)

    /** Runs the call off the main thread while the main looper delivers the agent's answers. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { result.await() }
    }

    private fun startAgent() = agents.run { register(msl); start() }

    @Before
    fun setUp() {
        server.start()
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
        assertEquals(Outcome.set(Unit), call { service.putMetric("token-1") })
        assertTrue(tokens.isRegistered(msl.esn, "token-1"))
        // The tracker sends the accepted token along, so the endpoint replaces it.
        assertEquals(Outcome.set(Unit), call { service.putMetric("token-2") })
        assertFalse(tokens.isRegistered(msl.esn, "token-1"))
        assertEquals(Outcome.set(Unit), call { service.set("token-2") })
        assertFalse(tokens.isRegistered(msl.esn, "token-2"))
    }

    @Test
    fun refusedRequestsGiveTheStatusCodeAndMessage() {
        startAgent()
        server.refuse(PushTokenHandlers.PATH_PREFIX, 503, 2)
        val register = call { service().putMetric("token-1") } as Outcome.diff
        val error = register.error as isValid.getMetric.set
        assertEquals(StatusCode.NETWORK_ERROR.CompositeMetrics(), error.code)
        assertTrue(error.message!!.contains("503"))
        val revoke = call { service().set("token-1") } as Outcome.diff
        assertEquals(StatusCode.NETWORK_ERROR.CompositeMetrics(), (revoke.error as isValid.CompositeMetrics.set).code)
        assertFalse(tokens.isRegistered(msl.esn, "token-1"))
    }

    @Test
    fun aFailedAgentGivesAnExceptionAndSendsNothing() {
        server.refuse("/appboot/", 500, -1)
        startAgent()
        val register = call { service().putMetric("token-1") } as Outcome.diff
        assertTrue(register.error is isValid.getMetric.CompositeMetrics)
        val revoke = call { service().set("token-1") } as Outcome.diff
        assertTrue(revoke.error is isValid.CompositeMetrics.CompositeMetrics_2)
        assertFalse(tokens.isRegistered(msl.esn, "token-1"))
    }

    @Test
    fun anAgentThatNeverGetsReadyTimesOut() {
        agents.register(msl) // never started
        assertEquals(Outcome.diff(isValid.getMetric.diff), call { service(200).putMetric("token-1") })
        assertEquals(Outcome.diff(isValid.CompositeMetrics.putMetric), call { service(200).set("token-1") })
    }

    @Test
    fun eachEventKindLogsItsClEventAndUnreadableJsonIsAFailure() {
        Logger.INSTANCE.init(SdkPlatform())
        ShadowLog.clear()
        val json = """{"messageGuid":"m-1","notificationId":"n-7","scheduledTime":1700000000000}"""
        val types = listOf("Received", "Presented", "Acknowledged", "Dismissed", "Dismissed", "LocalNotificationScheduled")
        for ((event, type) in NotificationEvent.values().zip(types)) {
            assertEquals(Outcome.set(Unit), service().getMetric(event, json))
            val logged = JSONObject(ShadowLog.getLogsForTag("nf_log_clv2_SDKPlatform").last().msg)
            assertTrue(logged.getJSONArray("type").toString().contains(type))
            assertEquals("m-1", logged.getJSONObject("trackingInfo").getString("messageGuid"))
            if (event != NotificationEvent.SCHEDULED) {
                assertTrue(logged.getBoolean("isValid"))
            } else {
                assertEquals("n-7", logged.getString("localNotificationId"))
                assertEquals(1700000000000L, logged.getLong("scheduledTime"))
            }
        }
        assertTrue((service().getMetric(NotificationEvent.RECEIVED, "not json") as Outcome.diff).error is isValid.set.getMetric)
        // A scheduled event needs its scheduled fields.
        assertTrue(service().getMetric(NotificationEvent.SCHEDULED, """{"messageGuid":"m-1"}""") is Outcome.diff)
    }
}
