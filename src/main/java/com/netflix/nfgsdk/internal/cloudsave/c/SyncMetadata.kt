package com.netflix.nfgsdk.internal.cloudsave.c

import java.util.UUID

/**
 * What a queued request carries to the remote: the key and slot, the operation id (sent as the
 * request id), a save's content and when the request was queued.
 */
data class SyncMetadata(
    val key: String,
    val slotId: String,
    val operationId: String?,
    val content: String?,
    val timestamp: Long?,
) {
    /** The request id to send, null when the request had none. */
    fun requestId(): String? = operationId

    companion object {
        fun create(key: String, slotId: String, operationId: String?, content: String?, timestamp: Long?) =
            SyncMetadata(key, slotId, operationId, content, timestamp)

        /** A fresh request id, for a request that came without one. */
        fun newRequestId(): String = UUID.randomUUID().toString()
    }
}
