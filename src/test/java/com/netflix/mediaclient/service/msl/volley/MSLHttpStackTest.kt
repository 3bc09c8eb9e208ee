/*
 * Tests that the HTTP stack sends secure-message requests through the secure-message agent and
 * every other request through a plain connection from the factory. Each test starts a
 * secure-message server and stores its URL as the agent's endpoint before any agent is built, so
 * agents created in the test talk to it. The first test checks status, body, merged headers, that
 * the user becomes known, and that the traffic is a key exchange followed by an encrypted message.
 * The second uses a mock web server to check a plain POST, and that the request keeps the
 * connection the factory created.
 */
package com.netflix.mediaclient.service.msl.volley

import com.netflix.android.volley.Request
import com.netflix.mediaclient.net.ConnectionFactory
import com.netflix.mediaclient.service.msl.MslAgentImpl
import com.netflix.standin.SecureMessageServer
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.apache.http.util.EntityUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MSLHttpStackTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = SecureMessageServer()

    @Before
    fun setUp() {
        server.start()
        // The endpoint must be written before MslAgentImpl is constructed. commit writes
        // synchronously, so the value is visible at once.
        context.getSharedPreferences(MslAgentImpl.SETTINGS, 0).edit()
            .putString(MslAgentImpl.KEY_ENDPOINT, server.url()).commit()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun secureMessageRequestComesBackAs200WithBodyAndJoinedHeaders() {
        // Answers with the q field of the decrypted request and the user id the message was sent
        // for, so the test can see both survived the trip.
        server.addHandler("/echo") { JSONObject().put("got", it.json().getString("q")).put("user", it.userId) }
        val agent = MslAgentImpl(context)
        // "profile-1" is the user the message acts for, and the server echoes it back as "user".
        val request = object : MSLVolleyRequest(agent, "/echo", """{"q":"hello"}""".toByteArray(), "profile-1") {
            // Headers from getHeaders are merged with the extra headers passed to performRequest;
            // both sets must arrive.
            override fun getHeaders() = mapOf("a" to "1")
        }

        val response = MSLHttpStack(context, ConnectionFactory(5000), 5000).performRequest(request, mapOf("b" to "2"))

        assertEquals(200, response.statusLine.statusCode)
        val body = JSONObject(EntityUtils.toString(response.entity))
        assertEquals("hello", body.getString("got"))
        assertEquals("profile-1", body.getString("user"))
        // Both header sets arrive in a single X-Msl-Property header as comma-separated key=value
        // pairs. The set comparison ignores their order.
        val joined = response.getHeaders("X-Msl-Property").single().value.split(", ").toSet()
        assertEquals(setOf("a=1", "b=2"), joined)
        // Sending a message for a user leaves that user known to the agent afterwards.
        assertTrue(agent.isKnownUser("profile-1"))
        // A key exchange went first; the request itself went encrypted.
        assertTrue(server.takeRequest().body.readUtf8().contains("headerdata"))
        // The second recorded request carries the call itself, and its body does not contain the
        // plain text "hello".
        assertFalse(server.takeRequest().body.readUtf8().contains("hello"))
    }

    @Test
    fun otherRequestGoesThroughConnectionFromFactory() {
        val web = MockWebServer()
        web.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("echo:" + request.body.readUtf8()).addHeader("X-Path", request.path)
        })
        web.start()
        val created = mutableListOf<HttpURLConnection>()
        // Keeps every connection the factory creates so the test can check that the request holds
        // that same one.
        val factory = object : ConnectionFactory(5000) {
            override fun createConnection(url: URL) = super.createConnection(url).also { created += it }
        }
        // A plain Volley request rather than a secure-message one, so the stack takes the ordinary
        // HTTP path.
        val request = object : Request<String>(Method.POST, web.url("/plain").toString()) {
            override fun getBody() = "ping".toByteArray()
        }

        val response = MSLHttpStack(context, factory, 5000).performRequest(request, emptyMap())

        assertEquals(200, response.statusLine.statusCode)
        assertEquals("echo:ping", EntityUtils.toString(response.entity))
        assertEquals("/plain", response.getFirstHeader("X-Path").value)
        // Exactly one connection was created, and the request kept that same connection object.
        assertSame(created.single(), request.connection)
        web.shutdown()
    }
}
