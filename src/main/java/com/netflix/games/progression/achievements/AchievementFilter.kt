package com.netflix.games.progression.achievements

import com.netflix.games.progression.achievements.db.AchievementStatus

/** Predicates and the clock used when entries are stamped and settled. */
object AchievementFilter {
    /** Progress is kept as a percentage of the target. */
    const val COMPLETE_PROGRESS = 100

    fun isUnlocked(status: AchievementStatus): Boolean = !AchievementStatus.canUnlock(status)

    fun isComplete(progress: Int): Boolean = progress >= COMPLETE_PROGRESS

    fun timestamp(): Long = System.currentTimeMillis()
}
