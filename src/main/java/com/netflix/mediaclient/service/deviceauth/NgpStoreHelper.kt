package com.netflix.mediaclient.service.deviceauth

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.util.JsonUtils
import com.netflix.nfgsdk.internal.storage.NgpStoreApi

/**
 * Reads and writes the per-profile feature flags in the shared platform store.
 */
object NgpStoreHelper {
    private const val TAG = "nf_ngp_store_helper"
    private const val FEATURE_FLAGS_BLOB = "featureFlags"

    /** Receives the stored flags blob, null when none is stored or it does not parse. */
    interface FeatureFlagsCallback {
        fun onFeatureFlags(blob: NgpStoreApi.FeatureFlagsBlob?)
    }

    /** Reads the flags blob and hands it to the callback. */
    @JvmStatic
    fun readFeatureFlags(store: NgpStoreApi, callback: FeatureFlagsCallback) {
        val blob = store.readBlob(FEATURE_FLAGS_BLOB)?.let {
            try {
                JsonUtils.getGson().fromJson(it, NgpStoreApi.FeatureFlagsBlob::class.java)
            } catch (e: RuntimeException) {
                Log.e(TAG, "Failed to parse feature flags: ${e.message}")
                null
            }
        }
        callback.onFeatureFlags(blob)
    }

    /** Writes the flags of every profile as the flags blob. */
    @JvmStatic
    fun writeFeatureFlags(store: NgpStoreApi, context: Context, flags: List<NgpStoreApi.ProfileFeatureFlags>) {
        Log.d(TAG, "writing feature flags for ${context.packageName}")
        store.writeBlob(FEATURE_FLAGS_BLOB, JsonUtils.getGson().toJson(NgpStoreApi.FeatureFlagsBlob(flags.toMutableList())))
    }
}
