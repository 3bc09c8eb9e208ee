package com.netflix.nfgsdk.internal.cloudsave.queue

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.nfgsdk.internal.cloudsave.queue.db.CallbackStore
import com.netflix.nfgsdk.internal.cloudsave.queue.db.RequestDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The queue service. When the queue starts it looks at the requests already stored: those whose
 * callback is gone (left by an earlier run, their caller cannot be answered) are dropped, and one
 * processing pass is launched for each queued request that can still be answered.
 */
class QueueService(
    private val processor: QueueProcessor,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {

    fun start(
        userAgent: UserAgent,
        requestDb: RequestDatabase,
        callbacks: CallbackStore,
    ) {
        val (answerable, orphaned) = requestDb.entries().partition { callbacks.get(it.operationId()) != null }
        orphaned.forEach {
            Log.debug(TAG, "dropping request left without callback ${it.operationId()} ${it.key} ${it.slotId}")
            requestDb.delete(it.key, it.slotId, it.operationId())
        }
        answerable.forEach { launch { processor.process(it.key, it.slotId) } }
    }

    companion object {
        const val TAG = "nf_cloudsave_queueService"
    }
}
