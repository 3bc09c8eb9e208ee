package com.netflix.games.progression.achievements.unlock

import com.netflix.games.progression.achievements.AchievementFilter
import com.netflix.games.progression.achievements.db.AchievementEntry
import com.netflix.games.progression.achievements.db.AchievementStatus
import com.netflix.games.progression.achievements.source.MetricsSource

/** Sorts an evaluation (a stored entry next to the server's) into an update, an insert or a delete. */
object ChangeClassifier {
    data class Change(val entry: AchievementEntry, val details: String)

    fun classify(
        evaluation: MetricsSource.Evaluation,
        updated: MutableList<Change>,
        inserted: MutableList<Change>,
        deleted: MutableList<Change>,
    ) {
        val local = evaluation.local
        val remote = evaluation.remote
        when {
            local == null && remote != null -> inserted += Change(remote, "inserted")
            local != null && remote == null -> deleted += Change(local, "deleted")
            local != null && remote != null -> {
                val merged = merge(local, remote)
                if (merged != local) {
                    val details = "progress ${local.progress}->${merged.progress}, status ${local.status}->${merged.status}"
                    updated += Change(merged.copy(lastModified = AchievementFilter.timestamp()), details)
                }
            }
        }
    }

    /**
     * The server's description of the achievement with the furthest progress of both sides; an
     * unlock the server knows of and the entry does not yet awaits its notification.
     */
    private fun merge(local: AchievementEntry, remote: AchievementEntry): AchievementEntry {
        val status =
            if (AchievementStatus.canUnlock(local.status) && AchievementFilter.isUnlocked(remote.status)) {
                AchievementStatus.UNLOCKED_AWAIT_SERVER_NOTIFY
            } else {
                local.status
            }
        return remote.copy(
            profileId = local.profileId,
            status = status,
            unlockedAtMillis = local.unlockedAtMillis ?: remote.unlockedAtMillis,
            progress = maxOf(local.progress, remote.progress),
            lastModified = local.lastModified,
        )
    }
}
