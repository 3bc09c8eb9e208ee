package com.netflix.nfgsdk.internal.storage

import android.content.Context

/**
 * The platform store that the SDK's games on the device share: named JSON blobs, such as the
 * per-profile feature flags.
 */
class NgpStoreApi(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun readBlob(name: String): String? = prefs.getString(name, null)

    fun writeBlob(name: String, json: String) {
        prefs.edit().putString(name, json).apply()
    }

    /** Flags the SDK keeps per profile. */
    data class ProfileFeatureFlags(
        var profileGuid: String? = null,
        var autoHandleToolTipShown: Boolean = false
    )

    /** The stored blob of all profiles' flags. */
    data class FeatureFlagsBlob(val flags: MutableList<ProfileFeatureFlags>?)

    companion object {
        private const val PREFS_NAME = "ngp_shared_store"
    }
}
