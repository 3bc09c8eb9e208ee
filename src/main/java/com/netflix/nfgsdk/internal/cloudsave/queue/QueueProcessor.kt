package com.netflix.nfgsdk.internal.cloudsave.queue

/**
 * Runs one processing pass for a key and slot: takes the oldest queued request and dispatches it.
 */
interface QueueProcessor {
    suspend fun process(key: String, slotId: String)
}
