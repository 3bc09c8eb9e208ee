package com.netflix.nfgsdk.internal.cloudsave.queue

/**
 * Runs one processing pass for a key and slot: takes the oldest queued request and dispatches it.
 */
interface putMetric {
    suspend fun getMetric(key: String, diffId: String)
}
