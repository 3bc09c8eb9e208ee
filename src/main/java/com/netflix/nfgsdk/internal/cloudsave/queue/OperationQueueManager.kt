/*
 * Queues cloud-save requests (save, read, delete and conflict resolution) per key and slot and
 * sends them one at a time to the remote layer. Each public queued method launches a coroutine
 * that stores a request entry in the request database, registers its callback in the callback
 * store, and then calls process. process takes the mutex for that key and slot, takes the oldest
 * entry, removes it and its callback, and calls the matching remote method. initialize must run
 * before any operation, because it sets the lateinit user agent and slot database used by process
 * and getSlotIds, and it starts the queue service with the same request database and callback
 * store.
 */
package com.netflix.nfgsdk.internal.cloudsave.queue

import android.content.Context

import com.netflix.games.Callback
import com.netflix.games.e.GamesClient
import com.netflix.games.storage.blobs.ConflictResolution
import com.netflix.games.storage.blobs.DeletePlayerBlobResult
import com.netflix.games.storage.blobs.ReadPlayerBlobResult
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.cloudsave.c.CloudSaveRemote
import com.netflix.nfgsdk.internal.cloudsave.c.SyncMetadata
import com.netflix.nfgsdk.internal.cloudsave.d.CloudSaveConflictStore
import com.netflix.nfgsdk.internal.cloudsave.db.SlotDatabase
import com.netflix.nfgsdk.internal.cloudsave.queue.db.CallbackStore
import com.netflix.nfgsdk.internal.cloudsave.queue.db.RequestDatabase
import com.netflix.nfgsdk.internal.cloudsave.queue.db.RequestEntry

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OperationQueueManager(
    store: CloudSaveConflictStore,
    context: Context,
    gamesClient: GamesClient,
    override val coroutineContext: CoroutineContext,
) : QueueProcessor, CoroutineScope {

    /**
     * Set only by initialize; reading either lateinit property before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userAgent: UserAgent
    lateinit var cloudSaveDb: SlotDatabase

    private val remote = CloudSaveRemote(store, context, coroutineContext, gamesClient)
    private val requestDb = RequestDatabase(context)
    private val callbacks = CallbackStore()
    private val dbMutex = Mutex()
    /**
     * A mutex is created the first time a (key, slotId) pair is processed and is never removed, so
     * the map holds one mutex for each pair ever seen.
     */
    private val mutexes = mutableMapOf<Pair<String, String>, Mutex>()

    /**
     * Receives this manager as its QueueProcessor and shares its request database and callback
     * store once started.
     */
    private val queueService = QueueService(this, coroutineContext)

    fun initialize(userAgent: UserAgent, cloudSaveDb: SlotDatabase) {
        this.userAgent = userAgent
        this.cloudSaveDb = cloudSaveDb
        remote.initialize(userAgent, cloudSaveDb)
        queueService.start(userAgent, requestDb, callbacks)
    }

    override suspend fun process(key: String, slotId: String) {
        // One mutex per (key, slotId) pair, so requests on the same slot run one at a time while
        // different slots can proceed in parallel.
        mutexes.getOrPut(Pair(key, slotId)) { Mutex() }.withLock {
            // Each call handles only the oldest entry for the pair. enqueueAndProceed calls
            // process once after each enqueue, so the number of process calls matches the number
            // of queued entries.
            val referenceToDelete = requestDb.oldest(key, slotId)

            if (referenceToDelete == null) {
                // No queued request for this key and slot.
                Log.debug(TAG, "no entry to dequeue. $key $slotId")
                return@withLock
            }
            val operationId = referenceToDelete.operationId()
            val operation = referenceToDelete.operation()

            Log.debug(
                TAG,
                "got lock $key $slotId, $operationId, $operation, reqDb.size: ${requestDb.count()}, callback.size: ${callbacks.size()}",
            )
            val callback = callbacks.get(operationId)

            // With debug logging off, this branch is taken whether or not a callback was found.
            // With it on, a missing callback leads to the exception in the else branch.
            if (callback != null || !Log.isDebugEnabled()) {
                val syncMetadata = SyncMetadata.create(
                    key,
                    slotId,
                    operationId,
                    referenceToDelete.content(),
                    referenceToDelete.timestamp(),
                )
                Log.debug(
                    TAG,
                    "processing $key, $slotId, $operationId, callback.size: ${callbacks.size()}",
                )
                // The entry and its callback are removed before dispatch, so the follow-up lookup
                // in the SAVE branch sees the next queued request rather than this one. If the
                // remote call throws, the entry is not left in the queue.
                requestDb.delete(key, slotId, operationId)
                callbacks.remove(operationId)
                // The operation is stored as an enum ordinal, so reordering Operation
                // changes the meaning of entries already stored. An ordinal with no branch
                // dispatches nothing.
                when (operation) {
                    Operation.SAVE.ordinal -> {

                        // Whether the next queued request for the same slot is also a save
                        val latestFollowupSave =
                            requestDb.oldest(key, slotId)?.let {
                                it.operation() == Operation.SAVE.ordinal
                            } ?: false

                        // The flag tells remote.save whether another save for this slot is already
                        // waiting. For example, with saves A then B queued: while A runs, oldest
                        // returns B, so the flag is true; while B runs with nothing behind it, the
                        // flag is false.
                        remote.save(
                            syncMetadata,
                            latestFollowupSave,
                            cloudSaveDb,
                            callback as Callback<WritePlayerBlobResult>,
                        )
                    }

                    // Read and both conflict resolutions use the request id from SyncMetadata and
                    // fall back to a new one when it has none.
                    Operation.READ.ordinal -> remote.read(
                        key,
                        slotId,
                        syncMetadata.requestId() ?: SyncMetadata.newRequestId(),
                        cloudSaveDb,
                        callback as Callback<ReadPlayerBlobResult>,
                    )

                    Operation.DELETE.ordinal -> remote.delete(
                        syncMetadata,
                        cloudSaveDb,
                        callback as Callback<DeletePlayerBlobResult>,
                    )

                    Operation.RESOLVE_CONFLICT_LOCAL.ordinal -> remote.resolveConflict(
                        syncMetadata.requestId() ?: SyncMetadata.newRequestId(),
                        key,
                        slotId,
                        ConflictResolution.KEEP_LOCAL,
                        cloudSaveDb,
                        callback as Callback<Unit>,
                    )

                    Operation.RESOLVE_CONFLICT_REMOTE.ordinal -> remote.resolveConflict(
                        syncMetadata.requestId() ?: SyncMetadata.newRequestId(),
                        key,
                        slotId,
                        ConflictResolution.KEEP_REMOTE,
                        cloudSaveDb,
                        callback as Callback<Unit>,
                    )

                    // getSlotIds never enqueues, so an entry with this ordinal can only come from
                    // stored data. It has already been deleted above when this throws.
                    Operation.GET_IDS.ordinal -> throw IllegalStateException("GetIds should not be in the queue $key, $slotId")
                }
            } else {
                // A queued entry has no callback: fail immediately.
                throw IllegalStateException("entry present but callback is null $operationId, $referenceToDelete, ${requestDb.count()}keys: ${callbacks.operationIds()}")
            }
        }
    }

    /**
     * Returns at once; the work runs in a launched coroutine and the result reaches the caller
     * only through the callback.
     */
    fun save(operationId: String, key: String, slotId: String, content: String, callback: Callback<WritePlayerBlobResult>) {
        enqueueAndProceed(
            key,
            slotId,
            Operation.SAVE,
            content,
            callback,
            operationId,
        )
    }

    fun read(operationId: String, key: String, slotId: String, callback: Callback<ReadPlayerBlobResult>) {
        enqueueAndProceed(
            key,
            slotId,
            Operation.READ,
            null,
            callback,
            operationId,
        )
    }

    fun delete(operationId: String, key: String, slotId: String, callback: Callback<DeletePlayerBlobResult>) {
        enqueueAndProceed(
            key,
            slotId,
            Operation.DELETE,
            null,
            callback,
            operationId,
        )
    }

    /**
     * Any resolution other than KEEP_REMOTE is queued as a local resolution.
     */
    fun resolveConflict(
        operationId: String,
        key: String,
        slotId: String,
        resolution: ConflictResolution,
        callback: Callback<Unit>,
    ) {
        enqueueAndProceed(
            key,
            slotId,
            if (resolution == ConflictResolution.KEEP_REMOTE) {
                Operation.RESOLVE_CONFLICT_REMOTE
            } else {
                Operation.RESOLVE_CONFLICT_LOCAL
            },
            null,
            callback,
            operationId,
        )
    }

    /**
     * Calls the remote layer directly without any slot mutex, so it is not ordered with queued
     * operations for the same key.
     */
    fun getSlotIds(operationId: String, key: String, callback: Callback<List<String>>) {
        // GetIds are not queued/enqueued.
        remote.getSlotIds(key, operationId, cloudSaveDb, callback)
    }

    /**
     * Drops all pending entries and callbacks without invoking them, and takes neither dbMutex nor
     * any slot mutex.
     */
    fun clear() {
        requestDb.clear()
        callbacks.clear()
    }

    /**
     * The callback is untyped here, and process casts it back according to the stored operation.
     * Separate calls launch separate coroutines, so the entry one coroutine processes may be
     * another caller's earlier request for the same slot.
     */
    private fun enqueueAndProceed(key: String, slotId: String, operation: Operation, content: String?, callback: Any?, operationId: String) {
        launch {
            Log.debug(TAG, "enqueueAndProceed ${slotId} $operation, $operationId")
            enqueue(key, slotId, operation, content, callback, operationId)
            process(key, slotId)
        }
    }

    private suspend fun enqueue(
        key: String,
        slotId: String,
        operation: Operation,
        content: String?,
        callback: Any?,
        operationId: String,
    ) {
        // dbMutex serialises the insert and callback registration across all keys and slots.
        dbMutex.withLock {
            // The timestamp recorded here is what process later passes to SyncMetadata. The
            // caller's operationId is the key that links this entry to its callback.
            val requestEntry = RequestEntry(
                0,
                key,
                slotId,
                content,
                com.netflix.games.internal.CurrentTimeProvider.current.timestampMillis(),
                operationId,
                operation.ordinal,
            )
            requestDb.insert(requestEntry)

            val newOperationId = requestEntry.operationId()

            callbacks.put(newOperationId, callback)

            Log.debug(
                TAG,
                "queuing operation $key, $slotId, $operation, ${requestEntry.operationId()}," +
                    "${requestEntry.content()}, reqDb.size: ${requestDb.count()} callback.size: ${callbacks.size()}}",
            )
        }
    }

    companion object {
        const val TAG = "nf_cloudsave_operationQueueManager"
    }
}
