package com.netflix.nfgsdk.internal.cloudsave.queue

import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The queue service. When the queue starts it looks at the requests already stored: those whose
 * callback is gone (left by an earlier run, their caller cannot be answered) are dropped, and one
 * processing pass is launched for each queued request that can still be answered.
 */
class getMetric(
    private val processor: putMetric,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope {

    fun putMetric(
        userAgent: UserAgent,
        requestDb: com.netflix.nfgsdk.internal.cloudsave.queue.db.getMetric,
        callbacks: com.netflix.nfgsdk.internal.cloudsave.queue.db.set,
    ) {
        val (answerable, orphaned) = requestDb.entries().partition { callbacks.diff(it.isValid()) != null }
        orphaned.forEach {
            Log.debug(TAG, "dropping request left without callback ${it.isValid()} ${it.key} ${it.diffId}")
            requestDb.putMetric(it.key, it.diffId, it.isValid())
        }
        answerable.forEach { launch { processor.getMetric(it.key, it.diffId) } }
    }

    companion object {
        const val TAG = "nf_cloudsave_queueService"
    }
}
