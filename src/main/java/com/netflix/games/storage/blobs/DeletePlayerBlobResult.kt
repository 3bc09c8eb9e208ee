package com.netflix.games.storage.blobs

/**
 * Result of a delete. [deletedRemotely] is false when the cloud could not be reached: the slot is
 * then marked on the device as waiting to be deleted.
 */
data class DeletePlayerBlobResult(
    val slotId: String,
    val deletedRemotely: Boolean,
)
