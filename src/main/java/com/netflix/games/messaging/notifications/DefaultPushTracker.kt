/*
 * Keeps the push token the endpoint last accepted in a private SharedPreferences file, so it can
 * be read back after a restart, and logs each accepted token through the tag and metrics it gives
 * Loggable.
 */
package com.netflix.games.messaging.notifications

import android.content.Context

import com.netflix.games.d.Loggable
import com.netflix.games.d.LoggingMetrics
import com.netflix.games.messaging.e.PushTracker

/**
 * Keeps the last accepted push token in SharedPreferences, so it outlives the process.
 */
internal class DefaultPushTracker(
    context: Context,
    private val metrics: LoggingMetrics,
) : PushTracker, Loggable {
    private val prefs = context.getSharedPreferences("nf_push_tracker", Context.MODE_PRIVATE)

    override fun metrics(): LoggingMetrics = metrics

    override fun tag(): String = "nf_pushTracker"

    override fun getAcceptedToken(): String? = prefs.getString(KEY_TOKEN, null)

    override fun setAcceptedToken(token: String) {
        log("push token accepted")
        // apply() writes to disk later, but getAcceptedToken sees the new token at once.
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    private companion object {
        const val KEY_TOKEN = "registered_push_token"
    }
}
