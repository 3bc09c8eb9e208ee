/*
 * Persists one guest account as eight keys in a private preferences file. The ID and key can be
 * set alone through guestId and guestKey, and the flags through setActive and setDefault.
 * putGuestAccountData writes all eight in one edit, and guestAccountData reads them back into a
 * new object on each access. Every write goes through apply, so reads in the same process see the
 * new values at once while the disk write finishes later.
 */
package com.netflix.mediaclient.service.user

import android.content.Context
import android.content.SharedPreferences

/**
 * The guest account of a non-registered member, kept in preferences. The guest ID and key are
 * the [GuestAccountData.guestId] and [GuestAccountData.sessionKey] of the stored data; the two
 * flags are its [GuestAccountData.isActive] and [GuestAccountData.isDefault].
 */
class GuestAccountStorage private constructor(private val prefs: SharedPreferences) {

    var guestId: String?
        get() = prefs.getString(KEY_GUEST_ID, null)
        set(value) = prefs.edit().putString(KEY_GUEST_ID, value).apply()

    var guestKey: String?
        get() = prefs.getString(KEY_GUEST_KEY, null)
        set(value) = prefs.edit().putString(KEY_GUEST_KEY, value).apply()

    /**
     * Built fresh on each read. A missing ID or key is passed through orEmpty() instead of null,
     * and when never written the default flag reads true and the active flag reads false.
     */
    val guestAccountData: GuestAccountData
        get() = GuestAccountData(
            guestId.orEmpty(),
            prefs.getString(KEY_EMAIL, null),
            prefs.getString(KEY_LOCALE, null),
            prefs.getString(KEY_DEVICE_ID, null),
            prefs.getString(KEY_TOKEN, null),
            guestKey.orEmpty(),
            prefs.getBoolean(KEY_DEFAULT, true),
            prefs.getBoolean(KEY_ACTIVE, false)
        )

    fun putGuestAccountData(data: GuestAccountData) {
        // A single editor covers all eight keys, so they are applied together. A null string from
        // data removes its key.
        prefs.edit()
            .putString(KEY_GUEST_ID, data.guestId)
            .putString(KEY_EMAIL, data.email)
            .putString(KEY_LOCALE, data.locale)
            .putString(KEY_DEVICE_ID, data.deviceId)
            .putString(KEY_TOKEN, data.token)
            .putString(KEY_GUEST_KEY, data.sessionKey)
            .putBoolean(KEY_DEFAULT, data.isDefault)
            .putBoolean(KEY_ACTIVE, data.isActive)
            .apply()
    }

    fun setActive(active: Boolean) {
        prefs.edit().putBoolean(KEY_ACTIVE, active).apply()
    }

    fun setDefault(isDefault: Boolean) {
        prefs.edit().putBoolean(KEY_DEFAULT, isDefault).apply()
    }

    companion object {
        private const val PREFS_NAME = "nf_guest_account"
        private const val KEY_GUEST_ID = "guest_id"
        private const val KEY_GUEST_KEY = "guest_key"
        private const val KEY_EMAIL = "email"
        private const val KEY_LOCALE = "locale"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_TOKEN = "token"
        private const val KEY_DEFAULT = "is_default"
        private const val KEY_ACTIVE = "is_active"

        /**
         * The preferences come from the application context, not the caller's context.
         */
        @JvmStatic
        fun create(context: Context): GuestAccountStorage =
            GuestAccountStorage(context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
    }
}
