/*
 * Runs OperationQueueManager against a GraphQLApiServer with CloudSaveApiHandlers for one
 * signed-in user. device builds a manager with its own CloudSaveConflictStore and SlotDatabase
 * file but the shared user and dispatcher, so two devices meet on the same server data. Callback
 * results are gathered by call, which waits through waitFor.
 */
package com.netflix.nfgsdk.internal.cloudsave.queue

import android.os.Looper
import com.netflix.games.Callback
import com.netflix.games.storage.blobs.ConflictResolution
import com.netflix.games.storage.blobs.DeletePlayerBlobResult
import com.netflix.games.storage.blobs.ReadPlayerBlobResult
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.mediaclient.msl.MslStoreHelper
import com.netflix.mediaclient.service.user.TestUsers
import com.netflix.nfgsdk.internal.cloudsave.d.CloudSaveConflictStore
import com.netflix.nfgsdk.internal.cloudsave.db.SlotDatabase
import com.netflix.standin.CloudSaveApiHandlers
import com.netflix.standin.GraphQLApiServer
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OperationQueueManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Cloud-save handlers are added and the server is started in the initializer, before the
     * userAgent field below reads its url. MslStoreHelper is also set up here, before any device
     * is built.
     */
    private val server = GraphQLApiServer().also { CloudSaveApiHandlers(it); it.start(); MslStoreHelper.init(app) }
    private val userAgent = TestUsers(server.url()).signIn("P1").userAgent
    /**
     * The dispatcher every device gets runs on this one thread. An empty task submitted to it
     * therefore finishes only after earlier work, which clearDropsQueuedRequests relies on.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val dispatcher = executor.asCoroutineDispatcher()

    @After
    fun tearDown() = server.shutdown()

    private fun device(name: String) = OperationQueueManager(
        CloudSaveConflictStore(app, name), app, com.netflix.games.e.GamesClient(), dispatcher,
    ).also { it.initialize(userAgent, SlotDatabase(app, "$name.db")) }

    private fun op() = UUID.randomUUID().toString()

    /**
     * Idles the main looper until done or 10 s pass, then asserts, so a stuck call fails instead
     * of hanging.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done())
    }

    /**
     * Returns the data of the first callback; each helper below uses a fresh random operation id.
     */
    private fun <T> call(start: (Callback<T>) -> Unit): T? {
        val results = mutableListOf<T?>()
        start { results.add(it.data) }
        waitFor { results.isNotEmpty() }
        return results[0]
    }

    private fun OperationQueueManager.save(slot: String, data: String) = call<WritePlayerBlobResult> { save(op(), KEY, slot, data, it) }!!
    private fun OperationQueueManager.read(slot: String) = call<ReadPlayerBlobResult> { read(op(), KEY, slot, it) }!!
    private fun OperationQueueManager.ids() = call<List<String>> { getSlotIds(op(), KEY, it) }
    private fun OperationQueueManager.resolve(how: ConflictResolution) = call<Unit> { resolveConflict(op(), KEY, "s", how, it) }

    @Test
    fun saveReadListAndDelete() {
        val device = device("one")
        assertTrue(device.save("s1", "a").uploaded)
        assertEquals("a", device.read("s1").data)
        assertEquals(listOf("s1"), device.ids())
        assertTrue(call<DeletePlayerBlobResult> { device.delete(op(), KEY, "s1", it) }!!.deletedRemotely)
        assertEquals(ReadPlayerBlobResult("s1", null), device.read("s1"))
        assertEquals(emptyList<String>(), device.ids())
    }

    @Test
    fun twoDevicesConflictAndResolve() {
        val phone = device("phone")
        val tablet = device("tablet")
        phone.save("s", "phone 1")
        // The tablet saves to a slot the phone already wrote, so it gets a conflict. Its read then
        // returns its own data, true, and the phone's data.
        assertTrue(tablet.save("s", "tablet 1").conflict)
        assertEquals(ReadPlayerBlobResult("s", "tablet 1", true, "phone 1"), tablet.read("s"))
        // After KEEP_LOCAL the phone reads the tablet's value.
        tablet.resolve(ConflictResolution.KEEP_LOCAL)
        assertEquals(ReadPlayerBlobResult("s", "tablet 1"), phone.read("s"))

        phone.save("s", "phone 2")
        tablet.save("s", "tablet 3")
        // KEEP_REMOTE instead makes the tablet read the phone's later save.
        tablet.resolve(ConflictResolution.KEEP_REMOTE)
        assertEquals(ReadPlayerBlobResult("s", "phone 2"), tablet.read("s"))
    }

    @Test
    fun savesOnOneSlotRunInOrder() {
        val device = device("order")
        val results = mutableListOf<WritePlayerBlobResult>()
        // Three saves are queued without waiting. Save 1 uploads, save 2 is marked followedBySave
        // and not uploaded, and save 3 uploads, so a second device reads 3.
        for (data in listOf("1", "2", "3")) device.save(op(), KEY, "s", data) { results.add(it.data!!) }
        waitFor { results.size == 3 }
        assertEquals(listOf(true, false, true), results.map { it.uploaded })
        assertEquals(listOf(false, true, false), results.map { it.followedBySave })
        assertEquals("3", device("other").read("s").data)
    }

    @Test
    fun clearDropsQueuedRequests() {
        val device = device("clear")
        val release = CountDownLatch(1)
        // PlayerBlob requests block until release, holding the read on the server while the save
        // is queued.
        server.addHandler("PlayerBlob") { release.await(); JSONObject().put("playerBlob", JSONObject.NULL) }
        val results = mutableListOf<Any?>()
        device.read(op(), KEY, "s", Callback { results.add(it.data) })
        device.save(op(), KEY, "s", "dropped") { results.add(it.data) }
        // Returns once earlier tasks on the single thread have run.
        executor.submit {}.get()
        device.clear()
        release.countDown()
        waitFor { results.isNotEmpty() }
        assertEquals(emptyList<String>(), device.ids())
        // Only the read answered, with null data; the save's callback is not in results and no
        // slot remains.
        assertEquals(listOf(ReadPlayerBlobResult("s", null)), results)
    }

    companion object {
        const val KEY = "player-1"
    }
}
