package com.netflix.games.config

import android.content.Context

/**
 * Switch for the achievement traffic with the server: while it is off, unlocks are only
 * stamped locally and neither refresh nor sync talks to the server.
 */
class MetricGate(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, true)

    companion object {
        const val PREFS_NAME = "nf_games_config"
        const val KEY_ENABLED = "achievement_metrics_enabled"
    }
}
