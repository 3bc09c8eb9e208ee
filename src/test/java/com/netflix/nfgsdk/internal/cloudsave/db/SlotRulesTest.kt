/*
 * Checks Slot and SlotTuple rules on the plain JVM: pending upload and snapshot id of one slot,
 * SlotState index lookup, and how a tuple of two slots is judged and which slot it prefers.
 */
package com.netflix.nfgsdk.internal.cloudsave.db

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SlotRulesTest {
    /**
     * The state is stored as its ordinal, so SlotState[2] reads the same index back, and index 4
     * gives null.
     */
    private fun slot(data: String?, state: SlotState) = Slot("s", "k", data, state.ordinal, "saves/abc", "1", null)

    @Test
    fun slotRules() {
        val remote = slot("r", SlotState.REMOTE)
        val local = slot("l", SlotState.LOCAL_OFFLINE_WAITING_UPLOAD)
        val deleting = slot(null, SlotState.LOCAL_IN_FLIGHT)
        assertTrue(deleting.isPendingUpload())
        assertFalse(local.isPendingUpload())
        assertEquals("abc", local.snapshotId())
        assertEquals(SlotState.CONFLICT, SlotState[2])
        assertNull(SlotState[4])
        assertTrue(SlotTuple(null, null).isNoOp())
        assertTrue(SlotTuple(deleting, remote).isNoOp())
        assertFalse(SlotTuple(null, remote).isNoOp())
        assertTrue(SlotTuple(local, remote).bothPresent())
        assertTrue(SlotTuple(slot("l", SlotState.CONFLICT), null).hasPendingOrConflict())
        assertTrue(SlotTuple(deleting, remote).hasPendingOrConflict())
        // An in-flight slot with null data yields to the other slot, while a local slot with data
        // wins over remote.
        assertEquals(remote, SlotTuple(deleting, remote).preferred())
        assertEquals(local, SlotTuple(local, remote).preferred())
    }
}
