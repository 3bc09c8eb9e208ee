/*
 * Pairs a slot's local and remote copies, chooses which one to use, and logs both with data cut to
 * ten characters.
 */
package com.netflix.nfgsdk.internal.cloudsave.db

import com.netflix.mediaclient.Log

data class SlotTuple(
    val local: Slot?,
    val remote: Slot?,
) {
    /**
     * Nothing to do when both sides are absent or the local copy has no data.
     */
    fun isNoOp(): Boolean =
        (local == null && remote == null) || ((local != null) && (local.data == null))

    fun bothPresent(): Boolean =
        local != null && remote != null

    fun hasPendingOrConflict(): Boolean =
        local != null && local.state in SlotState.pendingOrConflictStates()

    fun preferred(): Slot? = when {
        local == null -> remote
        // A pending local copy has no data yet, so the remote one is returned.
        local.isPendingUpload() -> remote
        else -> local
    }

    fun log(tag: String = "nf_cloudsave_SlotTuple") {
        // Shows at most ten characters, and null data prints as null.
        val localData = local?.data?.substring(0, local.data.length.coerceAtMost(10))
        val remoteData = remote?.data?.substring(0, remote.data.length.coerceAtMost(10))
        val id = local?.id ?: remote?.id
        val name = local?.name ?: remote?.name
        Log.debug(
            tag,
            "slotTuple(local)  $id, $name, ${local?.version}, snapshotId: ${local?.snapshotId()}, data: $localData"
        )
        Log.debug(
            tag,
            "slotTuple(remote) $id, $name, ${remote?.version}, snapshotId: ${remote?.snapshotId()}, data: $remoteData"
        )
    }

}
