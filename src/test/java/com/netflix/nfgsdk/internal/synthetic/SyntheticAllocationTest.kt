/*
 * Runs SyntheticAllocation.fetchSyntheticAllocations against a local GraphQL server and reads back
 * the input variables it sent. The client gets a callback that collects handed allocations, plus
 * lambdas for the install time, fixed at 1000, and the last update time, updateTime. With these
 * the tests steer the install status reported across repeated fetches in one application context.
 */
package com.netflix.nfgsdk.internal.synthetic

import android.os.Build
import com.netflix.mediaclient.util.AppInfoUtils
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.nfgsdk.internal.graphql.data.AllocateSyntheticTestsMutation
import com.netflix.standin.GraphQLApiServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyntheticAllocationTest {
    private val server = GraphQLApiServer()
    private val handed = mutableListOf<List<AllocateSyntheticTestsMutation.Allocation>>()
    private var updateTime = 1000L

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.shutdown()

    /** Runs one fetch for an app installed at 1000 and last updated at updateTime; returns what it sent. */
    private fun fetch(): JSONObject {
        val context = RuntimeEnvironment.getApplication()
        runBlocking {
            SyntheticAllocation(context, GraphQLClient(server.url()), { handed += it }, { 1000L }, { updateTime })
                .fetchSyntheticAllocations()
        }
        // takeRequest gives the request the server received; the variables.input object of its
        // JSON body holds the client facts under test.
        return JSONObject(server.takeRequest().body.readUtf8()).getJSONObject("variables").getJSONObject("input")
    }

    @Test
    fun sendsClientFactsAndHandsOnTheAllocations() {
        val input = fetch()
        assertEquals("NEW_INSTALL", input.getString("installStatus"))
        assertEquals(Build.VERSION.RELEASE, input.getString("osVersion"))
        assertEquals(AppInfoUtils.getSdkVersion(), input.getString("sdkVersion"))
        assertTrue(input.has("appVersion"))
        // The server's answer is expected to carry four allocations, handed on in a single
        // callback call.
        assertEquals(4, handed.single().size)
    }

    @Test
    fun installStatusFollowsTheStoredUpdateTime() {
        // Equal install and update times read NEW_INSTALL at first and NORMAL on a repeat, so the
        // client is expected to remember the last update time it saw. Moving that time to 2000
        // reads APP_UPDATED once, then NORMAL again.
        assertEquals("NEW_INSTALL", fetch().getString("installStatus"))
        assertEquals("NORMAL", fetch().getString("installStatus"))
        updateTime = 2000L
        assertEquals("APP_UPDATED", fetch().getString("installStatus"))
        assertEquals("NORMAL", fetch().getString("installStatus"))
    }

    @Test
    fun failureIsLoggedNotThrown() {
        // Every operation fails with INTERNAL; fetch() returning at all shows the error does not
        // escape fetchSyntheticAllocations, and the callback is never called.
        server.failWith(GraphQLApiServer.ANY, "INTERNAL", -1)
        fetch()
        assertTrue(handed.isEmpty())
    }
}
