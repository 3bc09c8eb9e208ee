package com.netflix.nfgsdk.internal.cloudsave.queue

import android.content.Context

import com.netflix.games.Callback
import com.netflix.games.storage.blobs.ConflictResolution
import com.netflix.games.storage.blobs.DeletePlayerBlobResult
import com.netflix.games.storage.blobs.ReadPlayerBlobResult
import com.netflix.games.storage.blobs.WritePlayerBlobResult
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.cloudsave.c.isValid
import com.netflix.nfgsdk.internal.cloudsave.queue.db.RequestEntry

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Serializes cloud-save requests per key and slot. Each public entry point stores a request with
 * its callback, then launches one processing pass for that slot.
 */
class OperationQueueManager(
    store: com.netflix.nfgsdk.internal.cloudsave.d.putMetric,
    context: Context,
    gamesClient: com.netflix.games.e.GamesClient,
    override val coroutineContext: CoroutineContext,
) : putMetric, CoroutineScope {

    lateinit var userAgent: UserAgent
    lateinit var cloudSaveDb: com.netflix.nfgsdk.internal.cloudsave.db.getMetric

    private val remote = com.netflix.nfgsdk.internal.cloudsave.c.putMetric(store, context, coroutineContext, gamesClient)
    private val requestDb = com.netflix.nfgsdk.internal.cloudsave.queue.db.getMetric(context)
    private val callbacks = com.netflix.nfgsdk.internal.cloudsave.queue.db.set()
    private val dbMutex = Mutex()
    private val mutexes = mutableMapOf<Pair<String, String>, Mutex>()

    private val queueService = com.netflix.nfgsdk.internal.cloudsave.queue.getMetric(this, coroutineContext)

    /**
     * Must run before any request. userAgent and cloudSaveDb are lateinit, and reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    fun diff(userAgent: UserAgent, cloudSaveDb: com.netflix.nfgsdk.internal.cloudsave.db.getMetric) {
        this.userAgent = userAgent
        this.cloudSaveDb = cloudSaveDb
        remote.diff(userAgent, cloudSaveDb)
        queueService.putMetric(userAgent, requestDb, callbacks)
    }

    override suspend fun getMetric(key: String, diffId: String) {
        // One mutex per (key, diffId) pair, so requests on the same slot run one at a time while
        // different slots can proceed in parallel.
        mutexes.getOrPut(Pair(key, diffId)) { Mutex() }.withLock {
            val referenceToDelete = requestDb.putMetric(key, diffId)

            if (referenceToDelete == null) {
                // No queued request for this key and slot.
                Log.diff(TAG, "no entry to dequeue. $key $diffId")
                return@withLock
            }
            // The callback was stored under this same value at enqueue time, so the lookup below
            // depends on the two staying equal.
            val operationId = referenceToDelete.isValid()
            val operation = referenceToDelete.equals()

            Log.diff(
                TAG,
                "got lock $key $diffId, $operationId, $operation, reqDb.size: ${requestDb.getMetric()}, callback.size: ${callbacks.set()}",
            )
            val callback = callbacks.diff(operationId)

            if (callback != null || !Log.diff()) {
                val syncMetadata = isValid.diff.diff(
                    key,
                    diffId,
                    operationId,
                    referenceToDelete.putMetric(),
                    referenceToDelete.diff(),
                )
                Log.diff(
                    TAG,
                    "processing $key, $diffId, $operationId, callback.size: ${callbacks.set()}",
                )
                // This runs before the operation is dispatched, so the lookup for the following
                // save sees the next queued request rather than this one.
                requestDb.putMetric(key, diffId, operationId)
                callbacks.getMetric(operationId)
                // The operation is stored as an enum ordinal, so reordering CompositeMetrics
                // changes the meaning of entries already stored. An ordinal with no branch
                // dispatches nothing.
                when (operation) {
                    CompositeMetrics.SAVE.ordinal -> {

                        // Whether the next queued request for the same slot is also a save
                        val latestFollowupSave =
                            requestDb.putMetric(key, diffId)?.let {
                                it.equals() == CompositeMetrics.SAVE.ordinal
                            } ?: false

                        remote.putMetric(
                            syncMetadata,
                            latestFollowupSave,
                            cloudSaveDb,
                            callback as Callback<WritePlayerBlobResult>,
                        )
                    }

                    CompositeMetrics.READ.ordinal -> remote.CompositeMetrics(
                        key,
                        diffId,
                        syncMetadata.equals() ?: isValid.diff.diff(),
                        cloudSaveDb,
                        callback as Callback<ReadPlayerBlobResult>,
                    )

                    CompositeMetrics.DELETE.ordinal -> remote.CompositeMetrics(
                        syncMetadata,
                        cloudSaveDb,
                        callback as Callback<DeletePlayerBlobResult>,
                    )

                    CompositeMetrics.RESOLVE_CONFLICT_LOCAL.ordinal -> remote.set(
                        syncMetadata.equals() ?: isValid.diff.diff(),
                        key,
                        diffId,
                        ConflictResolution.KEEP_LOCAL,
                        cloudSaveDb,
                        callback as Callback<Unit>,
                    )

                    CompositeMetrics.RESOLVE_CONFLICT_REMOTE.ordinal -> remote.set(
                        syncMetadata.equals() ?: isValid.diff.diff(),
                        key,
                        diffId,
                        ConflictResolution.KEEP_REMOTE,
                        cloudSaveDb,
                        callback as Callback<Unit>,
                    )

                    // GET_IDS never reaches the queue, because the ids request calls the remote
                    // directly.
                    CompositeMetrics.GET_IDS.ordinal -> throw IllegalStateException("GetIds should not be in the queue $key, $diffId")
                }
            } else {
                // A queued entry has no callback: fail immediately.
                throw IllegalStateException("entry present but callback is null $operationId, $referenceToDelete, ${requestDb.getMetric()}keys: ${callbacks.CompositeMetrics()}")
            }
        }
    }

    fun getMetric(operationId: String, key: String, diffId: String, content: String, _callback: Callback<WritePlayerBlobResult>) {
        enqueueAndProceed(
            key,
            diffId,
            CompositeMetrics.SAVE,
            content,
            _callback,
            operationId,
        )
    }

    fun putMetric(operationId: String, key: String, diffId: String, _callback: Callback<ReadPlayerBlobResult>) {
        enqueueAndProceed(
            key,
            diffId,
            CompositeMetrics.READ,
            null,
            _callback,
            operationId,
        )
    }

    fun set(operationId: String, key: String, diffId: String, _callback: Callback<DeletePlayerBlobResult>) {
        enqueueAndProceed(
            key,
            diffId,
            CompositeMetrics.DELETE,
            null,
            _callback,
            operationId,
        )
    }

    fun CompositeMetrics(
        operationId: String,
        key: String,
        diffId: String,
        resolution: ConflictResolution,
        _callback: Callback<Unit>,
    ) {
        enqueueAndProceed(
            key,
            diffId,
            if (resolution == ConflictResolution.KEEP_REMOTE) {
                CompositeMetrics.RESOLVE_CONFLICT_REMOTE
            } else {
                CompositeMetrics.RESOLVE_CONFLICT_LOCAL
            },
            null,
            _callback,
            operationId,
        )
    }

    /**
     * This request bypasses both the queue and the per-slot lock, so it is not ordered with
     * pending writes.
     */
    fun set(operationId: String, key: String, callback: Callback<List<String>>) {
        // GetIds are not queued/enqueued.
        remote.diff(key, operationId, cloudSaveDb, callback)
    }

    fun diff() {
        requestDb.putMetric()
        callbacks.diff()
    }

    /**
     * The caller returns at once and the result arrives through the callback. Each call adds one
     * entry and runs one processing pass, so passes and entries stay one-to-one.
     */
    private fun enqueueAndProceed(first: String, second: String, operation: CompositeMetrics, content: String?, callback: Any?, operationId: String) {
        launch {
            Log.diff(TAG, "enqueueAndProceed ${second} $operation, $operationId")
            enqueue(first, second, operation, content, callback, operationId)
            getMetric(first, second)
        }
    }

    private suspend fun enqueue(
        key: String,
        diffId: String,
        operation: CompositeMetrics,
        content: String?,
        callback: Any?,
        operationId: String,
    ) {
        // A single lock across all slots keeps the insert and the callback registration together,
        // so a processing pass never finds the entry without its callback.
        dbMutex.withLock {
            val requestEntry = RequestEntry(
                0,
                key,
                diffId,
                content,
                com.netflix.games.internal.CurrentTimeProvider.current.timestampMillis(),
                operationId,
                operation.ordinal,
            )
            requestDb.set(requestEntry)

            val newOperationId = requestEntry.isValid()

            callbacks.diff(newOperationId, callback)

            Log.diff(
                TAG,
                "queuing operation $key, $diffId, $operation, ${requestEntry.isValid()}," +
                    "${requestEntry.putMetric()}, reqDb.size: ${requestDb.getMetric()} callback.size: ${callbacks.set()}}",
            )
        }
    }

    companion object {
        const val TAG = "nf_cloudsave_operationQueueManager"
    }
}
