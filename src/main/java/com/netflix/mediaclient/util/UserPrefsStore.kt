package com.netflix.mediaclient.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's preference file for user, profile and cached-response state.
 */
object UserPrefsStore {
    const val PREFS_NAME = "nfgsdk_user_prefs"

    fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String?): String? =
        prefs(context).getString(key, defaultValue)

    /** A null value removes the key. */
    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        prefs(context).edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    /** Removes a key. */
    @JvmStatic
    fun remove(context: Context, key: String) {
        prefs(context).edit().remove(key).apply()
    }
}
