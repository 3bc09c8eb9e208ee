package com.netflix.mediaclient.service.user

import android.content.Context

/**
 * PINs of locked profiles, keyed by profile GUID. A null PIN removes the entry.
 */
class ProfilePinStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun put(key: String, pin: String?) {
        prefs.edit().apply { if (pin == null) remove(key) else putString(key, pin) }.apply()
    }

    fun get(key: String): String? = prefs.getString(key, null)

    companion object {
        private const val PREFS_NAME = "nf_profile_pins"
    }
}
