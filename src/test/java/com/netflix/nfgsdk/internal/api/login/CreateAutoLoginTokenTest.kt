/*
 * Tests CreateAutoLoginToken for game id WEBVIEW_MOBILE_GAME against a GraphQLApiServer that is
 * started before and shut down after each test. Each test signs user P1 in afresh through
 * TestUsers. It then checks either the posted request or how a blank token, a dropped connection
 * and server error codes map to a StatusCode and a null token.
 */
package com.netflix.nfgsdk.internal.api.login

import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.nfgsdk.internal.api.StatusCode
import com.netflix.nfgsdk.internal.graphql.data.type.AutoLoginTokenInput
import com.netflix.nfgsdk.internal.graphql.data.type.GameId
import com.netflix.standin.GraphQLApiServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateAutoLoginTokenTest {
    private val server = GraphQLApiServer()

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.shutdown()

    private fun createToken(): CreateAutoLoginToken.TokenResult {
        val agent = TestUsers(server.url()).signIn("P1").userAgent
        return runBlocking { CreateAutoLoginToken(agent, AutoLoginTokenInput(GameId.WEBVIEW_MOBILE_GAME)).createToken() }
    }

    @Test
    fun postsThePersistedOperationAndReturnsTheIssuedToken() {
        val result = createToken()

        // The recorded request's JSON body must name the operation, carry the game id under
        // variables.input, and hold a non-empty persisted-query hash.
        val body = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals("CreateAutoLoginToken", body.getString("operationName"))
        assertEquals("WEBVIEW_MOBILE_GAME", body.getJSONObject("variables").getJSONObject("input").getString("gameId"))
        assertTrue(body.getJSONObject("extensions").getJSONObject("persistedQuery").getString("sha256Hash").isNotEmpty())
        assertEquals(StatusCode.Ok, result.error)
        // The server's default answer begins with the game id and a dot.
        assertTrue(result.token!!.startsWith("WEBVIEW_MOBILE_GAME."))
    }

    @Test
    fun blankTokenIsUnknown() {
        // A token of one space counts as blank, so the whole result must be Unknown with a null
        // token.
        server.addHandler("CreateAutoLoginToken") { JSONObject().put("createAutoLoginToken", " ") }
        assertEquals(CreateAutoLoginToken.TokenResult(StatusCode.Unknown, null), createToken())
    }

    @Test
    fun networkFailureIsNetworkError() {
        server.disconnect(GraphQLApiServer.ANY, -1)
        assertEquals(StatusCode.NetworkError, createToken().error)
    }

    @Test
    fun unavailableServerErrorIsServerUnavailable() {
        // UNAVAILABLE maps to ServerUnavailableError and leaves the token null.
        server.failWith("CreateAutoLoginToken", "UNAVAILABLE", 1)
        val result = createToken()
        assertEquals(StatusCode.ServerUnavailableError, result.error)
        assertNull(result.token)
    }

    @Test
    fun otherServerErrorIsServerInternal() {
        // An error code other than UNAVAILABLE, FORBIDDEN here, maps to ServerInternalError.
        server.failWith("CreateAutoLoginToken", "FORBIDDEN", 1)
        assertEquals(StatusCode.ServerInternalError, createToken().error)
    }
}
