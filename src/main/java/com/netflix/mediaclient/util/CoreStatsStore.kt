package com.netflix.mediaclient.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's preference file for user, profile and cached-response state.
 */
object CoreStatsStore {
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
}

/**
 * Read, write and remove calls on the [CoreStatsStore] preferences.
 */
object readCoreStats {
    /** Reads a string. */
    @JvmStatic
    fun diff(context: Context, key: String, defaultValue: String?): String? =
        CoreStatsStore.getString(context, key, defaultValue)

    /** Writes a string; null removes the key. */
    @JvmStatic
    fun getMetric(context: Context, key: String, value: String?) =
        CoreStatsStore.putString(context, key, value)

    /** Removes a key. */
    @JvmStatic
    fun diff(context: Context, key: String) {
        CoreStatsStore.prefs(context).edit().remove(key).apply()
    }
}
