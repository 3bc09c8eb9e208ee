package com.netflix.mediaclient.service.deviceauth

import android.content.Context
import com.netflix.games.internal.CurrentTimeProvider

/**
 * The time of the last logout, keyed by the device's credential key, so that other sign-ins on
 * the device can tell that the user logged out.
 */
object SharedLogoutStore {
    private const val PREFS_NAME = "nf_shared_logout"

    @JvmStatic
    fun write(credentialKey: String, context: Context) {
        prefs(context).edit().putLong(credentialKey, CurrentTimeProvider.current.currentTimeMillis()).apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
