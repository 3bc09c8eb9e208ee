package com.netflix.mediaclient.util

import android.content.Context

/**
 * Collects the user data to clear from the [UserPrefsStore] preferences and clears it in one
 * commit: keys are removed, flags are set to false.
 */
class UserDataCleaner(private val context: Context) {
    private val keys = mutableListOf<String>()
    private val flags = mutableListOf<String>()

    fun addKey(key: String) {
        keys.add(key)
    }

    fun addFlag(key: String) {
        flags.add(key)
    }

    fun commit(): Boolean {
        val editor = UserPrefsStore.prefs(context).edit()
        keys.forEach { editor.remove(it) }
        flags.forEach { editor.putBoolean(it, false) }
        return editor.commit()
    }
}
