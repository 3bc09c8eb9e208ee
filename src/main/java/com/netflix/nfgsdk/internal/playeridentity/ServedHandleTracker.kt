package com.netflix.nfgsdk.internal.playeridentity

import android.content.Context
import com.netflix.nfgsdk.internal.i.PlatformStorage

/**
 * Remembers, in the SDK storage, the last suggested handle served to the player until a handle is
 * saved, so the save can be reported as one the SDK suggested.
 */
class ServedHandleTracker(@Suppress("UNUSED_PARAMETER") context: Context, private val store: PlatformStorage) {
    /** Records a served handle. */
    fun recordServed(handle: String) {
        store.putString(KEY_SERVED_HANDLE, handle)
    }

    /** True when a suggested handle was served since the last save. */
    fun wasServed(): Boolean = store.getString(KEY_SERVED_HANDLE) != null

    /** Forgets the served handle once a handle was saved. */
    fun clear() {
        store.putString(KEY_SERVED_HANDLE, null)
    }

    companion object {
        private const val KEY_SERVED_HANDLE = "served_auto_handle"
    }
}
