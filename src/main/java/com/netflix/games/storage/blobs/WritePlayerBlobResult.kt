package com.netflix.games.storage.blobs

/**
 * Result of a save. [uploaded] is false when the blob is only stored on the device, waiting to be
 * sent ([followedBySave]: another save for the same slot was already queued and carries it on), and
 * [conflict] is true when the cloud holds another version that must be resolved first.
 */
data class WritePlayerBlobResult(
    val slotId: String,
    val uploaded: Boolean,
    val conflict: Boolean,
    val followedBySave: Boolean,
)
