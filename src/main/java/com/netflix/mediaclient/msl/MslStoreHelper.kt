package com.netflix.mediaclient.msl

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException

/**
 * Gives access to the secure store kept beside the secure-message layer's own state: app-private
 * preferences, written synchronously. [init] must run (at SDK start) before [secureStore].
 */
object MslStoreHelper {
    private const val PREFS_NAME = "nf_msl_secure_store"

    @Volatile
    private var store: SecureStore? = null

    fun init(context: Context) {
        store = SecureStore(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
    }

    fun secureStore(): SecureStore = store ?: throw IllegalStateException("secure store used before init")

    class SecureStore internal constructor(private val prefs: SharedPreferences) {
        fun read(key: String): String? = prefs.getString(key, null)

        fun write(key: String, value: String) {
            if (!prefs.edit().putString(key, value).commit()) {
                throw IOException("could not write $key")
            }
        }
    }
}
