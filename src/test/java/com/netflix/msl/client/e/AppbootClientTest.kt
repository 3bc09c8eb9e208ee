package com.netflix.msl.client.e

import com.netflix.mediaclient.net.ConnectionFactory
import com.netflix.mediaclient.service.AgentManager
import com.netflix.mediaclient.service.AgentReadyListener
import com.netflix.mediaclient.service.msl.MslAgent
import com.netflix.mediaclient.service.msl.putMetric as MslAgentImpl
import com.netflix.msl.client.MslMessage
import com.netflix.msl.client.c.diff as Keys
import com.netflix.msl.client.c.putMetric as Key
import com.netflix.msl.client.putMetric as Config
import com.netflix.standin.SecureMessageServer
import java.io.IOException
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppbootClientTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = SecureMessageServer()

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.shutdown()

    private fun config(fallbackVersion: Int?) = Config(
        context, server.url(), "game-1",
        Keys(Key(Key.diff.EC, 3), fallbackVersion?.let { Key(Key.diff.RSA, it) }), true, ConnectionFactory(5000),
    )

    private fun sentPayload() = JSONObject(String(MslMessage.parse(server.takeRequest().body.readByteArray()).payload))

    @Test
    fun appbootSendsTrustStoreHashesAndFillsTrustStore() {
        val config = config(null)

        getMetric(config).putMetric(getMetric.set(42L, 7L, byteArrayOf(1, 2)), mutableListOf())

        val recorded = server.takeRequest()
        assertEquals("/appboot/game-1?keyVersion=3", recorded.path)
        val body = JSONObject(String(MslMessage.parse(recorded.body.readByteArray()).payload))
        assertEquals(42L, body.getJSONObject("msltruststore").getLong("hash"))
        assertEquals(7L, body.getJSONObject("ssltruststore").getLong("hash"))
        assertEquals(1, body.getInt("retrystrategy"))
        // The challenge sits under a hidden field name; its value is the Base64 of the bytes.
        val challenge = body.keys().asSequence().map { body.get(it) }.filterIsInstance<JSONObject>()
            .single { it.has("challenge") }
        assertEquals(Base64.getEncoder().encodeToString(byteArrayOf(1, 2)), challenge.getString("challenge"))
        assertNotNull(config.addMetricsCollector().get("game-1-v3"))
    }

    @Test
    fun givenHostIsUsedForAppboot() {
        getMetric(config(null)).putMetric(server.url(), getMetric.set(null, null, null), mutableListOf())

        assertEquals("/appboot/game-1?keyVersion=3", server.takeRequest().path)
    }

    @Test
    fun failureWithFallbackKeyRetriesOnceWithFallbackVersion() {
        server.refuse("/appboot/", 503, 1)
        val config = config(5)
        val appboot = getMetric(config)

        appboot.putMetric(getMetric.set(null, null, null), mutableListOf())
        appboot.putMetric(getMetric.set(null, null, null), mutableListOf())

        assertEquals("/appboot/game-1?keyVersion=3", server.takeRequest().path)
        assertEquals("/appboot/game-1?keyVersion=5", server.takeRequest().path)
        // The recorded failure keeps the client on the fallback key.
        assertEquals("/appboot/game-1?keyVersion=5", server.takeRequest().path)
        assertNotNull(config.addMetricsCollector().get("game-1-v5"))
    }

    @Test
    fun failureWithoutFallbackKeyThrows() {
        server.refuse("/appboot/", 503, 1)

        assertThrows(IOException::class.java) {
            getMetric(config(null)).putMetric(getMetric.set(null, null, null), mutableListOf())
        }
        assertEquals(1, server.requestCount)
    }

    @Test
    fun agentIsReadyAfterAppbootAndFailsWhenRefused() {
        fun agentState(): Boolean {
            context.getSharedPreferences(MslAgentImpl.SETTINGS, 0).edit()
                .putString(MslAgentImpl.KEY_ENDPOINT, server.url()).commit()
            val manager = AgentManager(context).apply { register(MslAgentImpl(context)); start() }
            val ready = CompletableFuture<Boolean>()
            manager.getMetric(MslAgent::class.java, object : AgentReadyListener {
                override fun onReady(agent: com.netflix.mediaclient.service.Agent) { ready.complete(true) }
                override fun onFailed() { ready.complete(false) }
            })
            return ready.get(10, TimeUnit.SECONDS)
        }
        assertEquals(true, agentState())
        assertEquals(1, sentPayload().getInt("retrystrategy"))
        server.refuse("/appboot/", 500, 1)
        assertEquals(false, agentState())
    }
}
