/*
 * Logs each shown or clicked unlock notification at info level, with the action and its
 * achievements' ids.
 */
package com.netflix.nfgsdk.internal.progression.achievements.tracking

import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import com.netflix.mediaclient.Log

/** Records what the player did with an unlock notification. */
class AchievementNotificationTracker {
    fun trackShown(achievements: List<Achievement>) = track("shown", achievements)

    fun trackClicked(achievements: List<Achievement>) = track("clicked", achievements)

    private fun track(action: String, achievements: List<Achievement>) {
        // For ids a and b this logs "achievement notification shown: a, b"; an empty list leaves
        // nothing after the colon.
        Log.i(TAG, "achievement notification $action: ${achievements.joinToString { it.id }}")
    }

    companion object {
        private const val TAG = "nf_achievement_notification"
    }
}
