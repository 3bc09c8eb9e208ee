package com.netflix.nfgsdk.internal.cloudsave.db

// Stored in Slot.state by ordinal, so the order of the entries matters.
enum class SlotState {
    REMOTE,

    LOCAL_OFFLINE_WAITING_UPLOAD,

    CONFLICT,

    LOCAL_IN_FLIGHT;


    companion object {
        /**
         * Returns null for an ordinal outside 0..3 instead of throwing as entries[ordinal] would.
         */
        operator fun get(ordinal: Int) = SlotState.entries.find { it.ordinal == ordinal }
        fun pendingStates() = listOf(LOCAL_IN_FLIGHT.ordinal, LOCAL_OFFLINE_WAITING_UPLOAD.ordinal)
        fun pendingOrConflictStates() =
            listOf(LOCAL_IN_FLIGHT.ordinal, LOCAL_OFFLINE_WAITING_UPLOAD.ordinal, CONFLICT.ordinal)
    }
}
