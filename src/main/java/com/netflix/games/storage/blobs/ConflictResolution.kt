package com.netflix.games.storage.blobs

/**
 * Which copy of a slot in conflict is kept: the one on this device or the one in the cloud.
 */
enum class ConflictResolution {
    KEEP_LOCAL,
    KEEP_REMOTE,
}
