/*
 * Describes one save slot, with its state stored as a SlotState ordinal.
 */
package com.netflix.nfgsdk.internal.cloudsave.db

data class Slot(
    val id: String,
    val name: String,
    val data: String?,
    var state: Int,
    val path: String?,
    val version: String?,
    var checksum: String?,
) {

    /**
     * Pending only when data is null and the state is waiting-upload or in-flight.
     */
    fun isPendingUpload(): Boolean =
        data == null && (state == SlotState.LOCAL_OFFLINE_WAITING_UPLOAD.ordinal ||
                state == SlotState.LOCAL_IN_FLIGHT.ordinal)

    fun snapshotId(): String? = path?.substringAfterLast("/")
}
