package com.netflix.games.storage.blobs

/**
 * Result of a read: [data] of the preferred copy (null when the slot is empty). When [conflict] is
 * true, [data] is the device's copy and [remoteData] the cloud's, until the conflict is resolved.
 */
data class ReadPlayerBlobResult(
    val slotId: String,
    val data: String?,
    val conflict: Boolean = false,
    val remoteData: String? = null,
)
