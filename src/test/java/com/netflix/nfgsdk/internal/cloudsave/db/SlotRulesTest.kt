package com.netflix.nfgsdk.internal.cloudsave.db

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SlotRulesTest {
    private fun slot(data: String?, state: SlotState, path: String? = null) =
        Slot("slot", "key", data, state.ordinal, path, "1", null)

    @Test
    fun slotPendingUploadAndSnapshotId() {
        assertTrue(slot(null, SlotState.LOCAL_OFFLINE_WAITING_UPLOAD).isPendingUpload())
        assertTrue(slot(null, SlotState.LOCAL_IN_FLIGHT).isPendingUpload())
        assertFalse(slot("d", SlotState.LOCAL_OFFLINE_WAITING_UPLOAD).isPendingUpload())
        assertFalse(slot(null, SlotState.REMOTE).isPendingUpload())
        assertEquals("abc", slot("d", SlotState.REMOTE, "saves/abc").snapshotId())
        assertEquals("abc", slot("d", SlotState.REMOTE, "abc").snapshotId())
        assertNull(slot("d", SlotState.REMOTE).snapshotId())
    }

    @Test
    fun slotStateLookups() {
        assertEquals(SlotState.CONFLICT, SlotState[2])
        assertNull(SlotState[4])
        assertNull(SlotState[-1])
        assertEquals(listOf(3, 1), SlotState.pendingStates())
        assertEquals(listOf(3, 1, 2), SlotState.pendingOrConflictStates())
    }

    @Test
    fun slotTupleRules() {
        val remote = slot("r", SlotState.REMOTE)
        val local = slot("l", SlotState.LOCAL_OFFLINE_WAITING_UPLOAD)
        val deleting = slot(null, SlotState.LOCAL_OFFLINE_WAITING_UPLOAD)

        assertTrue(SlotTuple(null, null).isNoOp())
        assertTrue(SlotTuple(deleting, remote).isNoOp())
        assertFalse(SlotTuple(null, remote).isNoOp())
        assertFalse(SlotTuple(local, null).isNoOp())

        assertTrue(SlotTuple(local, remote).bothPresent())
        assertFalse(SlotTuple(local, null).bothPresent())

        assertTrue(SlotTuple(local, remote).hasPendingOrConflict())
        assertTrue(SlotTuple(slot("l", SlotState.CONFLICT), null).hasPendingOrConflict())
        assertFalse(SlotTuple(slot("l", SlotState.LOCAL_IN_FLIGHT), remote).hasPendingOrConflict())
        assertFalse(SlotTuple(null, remote).hasPendingOrConflict())

        assertSame(remote, SlotTuple(null, remote).preferred())
        assertSame(remote, SlotTuple(deleting, remote).preferred())
        assertNull(SlotTuple(deleting, null).preferred())
        assertSame(local, SlotTuple(local, remote).preferred())
    }
}
