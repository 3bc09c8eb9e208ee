package com.netflix.nfgsdk.internal.cloud.database

import android.content.Context
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.msl.MslStoreHelper
import com.netflix.mediaclient.util.ByteEncoder
import com.netflix.mediaclient.util.EncryptedPrefsProvider
import com.netflix.mediaclient.util.isValid
import java.security.SecureRandom

internal class DatabaseKeyHandler(private val context: Context, private val key: String) {
    private val useMslStore = true
    private val encryptedPrefs by lazy { EncryptedPrefsProvider(context) }

    fun hasKey(): Boolean {
        return (if (useMslStore) loadFromMslStore() else loadFromEncryptedPrefs()).isValid()
    }

    // Returns the stored key, or generates and stores a new random one when none is valid
    fun getOrCreateKey(): CharArray {
        var key = if (useMslStore) loadFromMslStore() else loadFromEncryptedPrefs()
        if (key == null || !key.isValid()) {
            // 32 random bytes, i.e. 256 bits, before encoding.
            val newKeyBytes = ByteArray(32)
            SecureRandom.getInstanceStrong().nextBytes(newKeyBytes)
            key = ByteEncoder.encode(newKeyBytes)

            // A failed write is logged and thrown, so a key that was not stored is never used.
            if (useMslStore) {
                try {
                    MslStoreHelper.secureStore().write(this@DatabaseKeyHandler.key, key)
                } catch (e: Throwable) {
                    Log.error(TAG, e, "Failed to load MSL store from secure store")
                    throw e
                }
            } else {
                try {
                    encryptedPrefs.write(this@DatabaseKeyHandler.key, key)
                } catch (e: Throwable) {
                    Log.error(TAG, e, "Failed to put in encrypted pref")
                    throw e
                }
            }
        }
        return key.toCharArray()
    }

    /**
     * Read failures are logged and thrown, so getOrCreateKey never takes them for a missing key and
     * never writes a new one over the stored key.
     */
    private fun loadFromMslStore() =
        try {
            MslStoreHelper.secureStore().read(key)
        } catch (e: Throwable) {
            Log.error(TAG, e, "Failed to load MSL store from secure store")
            throw e
        }

    private fun loadFromEncryptedPrefs() =
        try {
            encryptedPrefs.read(key)
        } catch (e: Throwable) {
            Log.error(TAG, e, "Failed to get from encrypted pref")
            throw e
        }

    companion object {
        private const val TAG = "nf_cloud_databaseKeyHandler"
    }
}
