package com.netflix.nfgsdk.internal.cloudsave.queue.db

/**
 * A queued cloud-save request: the slot it is for, the content of a save, when it was queued, the
 * id its callback is registered under and the operation's ordinal.
 */
data class RequestEntry(
    val id: Long,
    val key: String,
    val slotId: String,
    val content: String?,
    val timestamp: Long,
    val operationId: String,
    val operation: Int,
) {
    fun operationId(): String = operationId

    fun operation(): Int = operation

    fun content(): String? = content

    fun timestamp(): Long = timestamp
}
