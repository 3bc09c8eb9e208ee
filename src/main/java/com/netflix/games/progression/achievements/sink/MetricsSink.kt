/*
 * Reports an evaluated achievement update as one info line in the device log.
 */
package com.netflix.games.progression.achievements.sink

import com.netflix.games.progression.achievements.UnlockResult
import com.netflix.games.progression.achievements.db.AchievementEntry
import com.netflix.mediaclient.Log

/** Where evaluated achievement updates are reported. */
class MetricsSink {
    fun logUnlock(
        status: UnlockResult,
        achievementId: String,
        progress: Int,
        metadata: List<AchievementEntry>,
        name: String,
        details: String,
    ) {
        // Only the first metadata entry is consulted; an empty list prints the title as null.
        val title = metadata.firstOrNull()?.title
        Log.i(TAG, "achievement $achievementId ($title) $status: progress=$progress source=$name $details")
    }

    companion object {
        const val TAG = "nf_achievements_sink"
    }
}
