/*
 * Tests the appboot client against the secure-message server. The request path carries the primary
 * key version, and the payload carries trust-store hashes, retry strategy and challenge. The trust
 * store then gains a key stored under the game id and version. With a fallback key configured, a
 * failed request is retried once with the fallback version, and later requests from the same
 * client keep using it.
 */
package com.netflix.msl.client.e

import com.netflix.mediaclient.net.ConnectionFactory
import com.netflix.msl.client.MslMessage
import com.netflix.msl.client.c.AppbootKey
import com.netflix.msl.client.c.AppbootKeys
import com.netflix.msl.client.MslConfig
import com.netflix.standin.SecureMessageServer
import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    /**
     * The primary key is EC version 3. An RSA fallback key is added only when a fallback version
     * is given.
     */
    private fun config(fallbackVersion: Int?) = MslConfig(
        context, server.url(), "game-1",
        AppbootKeys(AppbootKey(AppbootKey.KeyType.EC, 3), fallbackVersion?.let { AppbootKey(AppbootKey.KeyType.RSA, it) }),
        true, ConnectionFactory(5000),
    )

    @Test
    fun appbootSendsTrustStoreHashesAndFillsTrustStore() {
        val config = config(null)

        AppbootClient(config)
            .requestAppboot(AppbootClient.buildAppbootRequest(42L, 7L, byteArrayOf(1, 2)), mutableListOf())

        val recorded = server.takeRequest()
        // The path is /appboot/ plus the game id, with the primary key version as the keyVersion
        // query.
        assertEquals("/appboot/game-1?keyVersion=3", recorded.path)
        // The request body is a secure message; its payload holds the JSON request.
        val body = JSONObject(String(MslMessage.parse(recorded.body.readByteArray()).payload))
        assertEquals(42L, body.getJSONObject("msltruststore").getLong("hash"))
        assertEquals(7L, body.getJSONObject("ssltruststore").getLong("hash"))
        // The request built by buildAppbootRequest asks for retry strategy 1.
        assertEquals(1, body.getInt("retrystrategy"))
        // The challenge sits under a hidden field name; its value is the Base64 of the bytes.
        val challenge = body.keys().asSequence().map { body.get(it) }.filterIsInstance<JSONObject>()
            .single { it.has("challenge") }
        assertEquals(Base64.getEncoder().encodeToString(byteArrayOf(1, 2)), challenge.getString("challenge"))
        // The key from the answer is stored under the game id, "-v" and the key version used, here
        // "game-1-v3".
        assertNotNull(config.trustStore.get("game-1-v3"))
    }

    @Test
    fun failureWithFallbackKeyRetriesOnceWithFallbackVersion() {
        // The server answers the next /appboot/ request with 503, once.
        server.refuse("/appboot/", 503, 1)
        val config = config(5)
        val appboot = AppbootClient(config)

        // The first call sends version 3, gets the 503 and retries with version 5. The second call
        // goes straight to version 5, so three requests are recorded.
        appboot.requestAppboot(AppbootClient.buildAppbootRequest(null, null, null), mutableListOf())
        appboot.requestAppboot(AppbootClient.buildAppbootRequest(null, null, null), mutableListOf())

        assertEquals("/appboot/game-1?keyVersion=3", server.takeRequest().path)
        assertEquals("/appboot/game-1?keyVersion=5", server.takeRequest().path)
        // The recorded failure keeps the client on the fallback key.
        assertEquals("/appboot/game-1?keyVersion=5", server.takeRequest().path)
        // The key is stored under the fallback version that succeeded.
        assertNotNull(config.trustStore.get("game-1-v5"))
    }

    @Test
    fun hostFailureWithFallbackKeyRetriesWithFallbackVersion() {
        server.refuse("/appboot/", 503, 1)
        // The overload that takes a host URL follows the same fallback after a 503.
        AppbootClient(config(5))
            .requestAppboot(server.url(), AppbootClient.buildAppbootRequest(null, null, null), mutableListOf())

        assertEquals("/appboot/game-1?keyVersion=3", server.takeRequest().path)
        assertEquals("/appboot/game-1?keyVersion=5", server.takeRequest().path)
    }
}
