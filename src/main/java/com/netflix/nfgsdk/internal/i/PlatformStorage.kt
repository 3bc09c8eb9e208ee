package com.netflix.nfgsdk.internal.i

import android.content.Context
import com.netflix.nfgsdk.internal.storage.NgpStoreApi
import org.json.JSONObject

/**
 * The SDK's own key-value storage, with the platform store that the games on the device share
 * ([sharedStore], null when it is not available). Events report a snapshot of it.
 */
class PlatformStorage(context: Context, private val sharedStore: NgpStoreApi?) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) {
        prefs.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    /** The shared platform store. */
    fun sharedStore(): NgpStoreApi? = sharedStore

    /** Every stored entry, as JSON. */
    fun getSnapshot(): JSONObject = JSONObject(prefs.all.mapValues { it.value?.toString() })

    companion object {
        private const val PREFS_NAME = "nf_sdk_storage"
    }
}
