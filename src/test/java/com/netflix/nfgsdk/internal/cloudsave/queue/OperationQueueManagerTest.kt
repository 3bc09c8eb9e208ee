package com.netflix.nfgsdk.internal.cloudsave.queue

import android.os.Looper
import com.netflix.games.Callback
import com.netflix.games.NetflixResult
import com.netflix.games.storage.blobs.ConflictResolution
import com.netflix.games.storage.blobs.DeletePlayerBlobResult
import com.netflix.games.storage.blobs.ReadPlayerBlobResult
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.mediaclient.msl.MslStoreHelper
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient
import com.netflix.standin.CloudSaveApiHandlers
import com.netflix.standin.GraphQLApiServer
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OperationQueueManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = GraphQLApiServer()
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private lateinit var userAgent: UserAgent

    @Before
    fun setUp() {
        CloudSaveApiHandlers(server)
        server.start()
        MslStoreHelper.init(app)
        val client = GraphQLClient(server.url())
        // Only the GraphQL client is asked of the user agent here.
        userAgent = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAgent::class.java)) { _, method, _ ->
            if (method.name == "getGraphQLClient") client else null
        } as UserAgent
    }

    @After
    fun tearDown() {
        server.shutdown()
        dispatcher.close()
    }

    private fun device(name: String) = OperationQueueManager(
        com.netflix.nfgsdk.internal.cloudsave.d.putMetric(app, "$name-conflicts"),
        app,
        com.netflix.games.e.getMetric(),
        dispatcher,
    ).apply { diff(userAgent, com.netflix.nfgsdk.internal.cloudsave.db.getMetric(app, "$name.db")) }

    private fun op() = UUID.randomUUID().toString()

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    private fun <T> call(start: (Callback<T>) -> Unit): T? {
        var result: NetflixResult<T>? = null
        start { result = it }
        waitFor { result != null }
        assertNull(result!!.error)
        return result!!.data
    }

    private fun OperationQueueManager.save(slot: String, data: String) =
        call<WritePlayerBlobResult> { getMetric(op(), KEY, slot, data, it) }!!

    private fun OperationQueueManager.read(slot: String) = call<ReadPlayerBlobResult> { putMetric(op(), KEY, slot, it) }!!

    private fun OperationQueueManager.ids() = call<List<String>> { set(op(), KEY, it) }

    @Test
    fun saveReadListAndDelete() {
        val device = device("one")
        val saved = device.save("s1", "level 3")
        assertTrue(saved.uploaded)
        assertFalse(saved.conflict)
        device.save("s2", "level 1")
        assertEquals("level 3", device.read("s1").data)
        assertEquals(listOf("s1", "s2"), device.ids())

        val deleted = call<DeletePlayerBlobResult> { device.set(op(), KEY, "s1", it) }!!
        assertTrue(deleted.deletedRemotely)
        assertNull(device.read("s1").data)
        assertEquals(listOf("s2"), device.ids())
        assertNull(device("other").read("s1").data)
    }

    @Test
    fun unreachableCloudKeepsSaveOnDevice() {
        val device = device("offline")
        server.disconnect(GraphQLApiServer.ANY, -1)
        assertFalse(device.save("s1", "offline").uploaded)
        assertEquals("offline", device.read("s1").data)
        assertFalse(call<DeletePlayerBlobResult> { device.set(op(), KEY, "s1", it) }!!.deletedRemotely)
        assertNull(device.read("s1").data)
        server.recover()
        assertTrue(device.save("s1", "online").uploaded)
        assertEquals("online", device("other").read("s1").data)
    }

    @Test
    fun twoDevicesConflictAndResolve() {
        val phone = device("phone")
        val tablet = device("tablet")
        assertTrue(phone.save("s", "phone 1").uploaded)

        val refused = tablet.save("s", "tablet 1")
        assertTrue(refused.conflict)
        val read = tablet.read("s")
        assertTrue(read.conflict)
        assertEquals("tablet 1", read.data)
        assertEquals("phone 1", read.remoteData)
        // A save while in conflict stays on the device.
        assertTrue(tablet.save("s", "tablet 2").conflict)

        call<Unit> { tablet.CompositeMetrics(op(), KEY, "s", ConflictResolution.KEEP_LOCAL, it) }
        assertFalse(tablet.read("s").conflict)
        assertEquals("tablet 2", phone.read("s").data)

        assertTrue(phone.save("s", "phone 2").uploaded)
        assertTrue(tablet.save("s", "tablet 3").conflict)
        call<Unit> { tablet.CompositeMetrics(op(), KEY, "s", ConflictResolution.KEEP_REMOTE, it) }
        val kept = tablet.read("s")
        assertFalse(kept.conflict)
        assertEquals("phone 2", kept.data)
    }

    @Test
    fun savesOnOneSlotRunInOrder() {
        val device = device("order")
        val results = Collections.synchronizedList(mutableListOf<WritePlayerBlobResult>())
        for (data in listOf("1", "2", "3")) {
            device.getMetric(op(), KEY, "s", data) { results.add(it.data!!) }
        }
        waitFor { results.size == 3 }
        // The middle save is carried on by the one queued after it.
        assertEquals(listOf(true, false, true), results.map { it.uploaded })
        assertEquals(listOf(false, true, false), results.map { it.followedBySave })
        assertEquals("3", device("other").read("s").data)
    }

    @Test
    fun clearDropsQueuedRequests() {
        val device = device("clear")
        val release = CountDownLatch(1)
        server.addHandler("PlayerBlob") { release.await(); JSONObject().put("playerBlob", JSONObject.NULL) }
        var read: NetflixResult<*>? = null
        var saves = 0
        device.putMetric(op(), KEY, "s", Callback { read = it })
        device.getMetric(op(), KEY, "s", "dropped") { saves++ }
        device.getMetric(op(), KEY, "s", "dropped too") { saves++ }
        Thread.sleep(300)
        device.diff()
        release.countDown()
        waitFor { read != null }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, saves)
        assertEquals(emptyList<String>(), device.ids())
    }

    companion object {
        const val KEY = "player-1"
    }
}
