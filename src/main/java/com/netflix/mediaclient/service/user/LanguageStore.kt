/*
 * Keeps the current profile's UI language under one key in a private preferences file. The from
 * factory binds it to the application context. The getter reads null until a language is set.
 */
package com.netflix.mediaclient.service.user

import android.content.Context

/**
 * The UI language of the current profile, kept in preferences.
 */
class LanguageStore private constructor(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var language: String?
        get() = prefs.getString(KEY_LANGUAGE, null)
        set(value) {
            // Setting null removes the stored language.
            prefs.edit().putString(KEY_LANGUAGE, value).apply()
        }

    companion object {
        private const val PREFS_NAME = "nf_language"
        private const val KEY_LANGUAGE = "profile_language"

        @JvmStatic
        fun from(context: Context): LanguageStore = LanguageStore(context.applicationContext)
    }
}
