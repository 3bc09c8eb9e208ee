package com.netflix.nfgsdk.internal.cloudsave.c

import java.util.UUID

/**
 * What a queued request carries to the remote: the key and slot, the operation id (sent as the
 * request id), a save's content and when the request was queued.
 */
data class isValid(
    val key: String,
    val diffId: String,
    val operationId: String?,
    val content: String?,
    val timestamp: Long?,
) {
    /** The request id to send, null when the request had none. */
    fun equals(): String? = operationId

    companion object diff {
        fun diff(key: String, diffId: String, operationId: String?, content: String?, timestamp: Long?) =
            isValid(key, diffId, operationId, content, timestamp)

        /** A fresh request id, for a request that came without one. */
        fun diff(): String = UUID.randomUUID().toString()
    }
}
