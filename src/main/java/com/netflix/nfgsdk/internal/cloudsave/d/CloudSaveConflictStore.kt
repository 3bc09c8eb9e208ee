package com.netflix.nfgsdk.internal.cloudsave.d

import android.content.Context
import com.google.gson.Gson
import com.netflix.nfgsdk.internal.cloudsave.db.Slot

/**
 * Keeps the cloud's copy of each slot that is in conflict, so that the conflict can still be
 * reported and resolved when the cloud cannot be reached. Kept in app-private preferences.
 */
class CloudSaveConflictStore(context: Context, name: String = PREFS_NAME) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private val gson = Gson()

    fun put(remote: Slot) {
        prefs.edit().putString(entryName(remote.name, remote.id), gson.toJson(remote)).apply()
    }

    fun get(key: String, slotId: String): Slot? =
        prefs.getString(entryName(key, slotId), null)?.let { gson.fromJson(it, Slot::class.java) }

    fun remove(key: String, slotId: String) {
        prefs.edit().remove(entryName(key, slotId)).apply()
    }

    // The key's length goes first, so that no two (key, slot) pairs share an entry.
    private fun entryName(key: String, slotId: String) = "${key.length}:$key$slotId"

    companion object {
        const val PREFS_NAME = "nf_cloudsave_conflicts"
    }
}
